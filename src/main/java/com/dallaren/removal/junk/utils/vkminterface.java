/*
 * RublishMemoryAdapter calls exchangeValue with the summed cache bytes of its list.
 */
package com.dallaren.removal.junk.utils;

/**
 * Lets the result list hand values back to the activity that shows it.
 */
public interface vkminterface {
    void exchangeValue(long val);

    void exchangeText(String text);
}
