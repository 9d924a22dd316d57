/*
 * Pins each unit's threshold: one byte short of 1024 stays in bytes, and each power of 1024
 * switches to the next unit with one decimal.
 */
package com.dallaren.removal.junk.storage_calculater;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StorageUtilTest {
    @Test
    public void eachUnitStartsAtItsEdge() {
        assertEquals("1023 B", StorageUtil.convertStorage(1023));
        assertEquals("1.0 KB", StorageUtil.convertStorage(1024));
        assertEquals("1.0 MB", StorageUtil.convertStorage(1024 * 1024));
        assertEquals("1.5 GB", StorageUtil.convertStorage(1536L * 1024 * 1024));
    }
}
