/*
 * Turns a byte count into the short text shown in the list and the header, using 1024-based units
 * with one decimal.
 */
package com.dallaren.removal.junk.storage_calculater;

import java.util.Locale;

public class StorageUtil {
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    // Sizes as the labels show them, in the largest unit (1024 base) that the size reaches.
    public static String convertStorage(long size) {
        if (size >= GB) {
            // Locale.US keeps the decimal point a dot under every default locale, so 4718592 bytes
            // always reads 4.5 MB.
            return String.format(Locale.US, "%.1f GB", (double) size / GB);
        } else if (size >= MB) {
            return String.format(Locale.US, "%.1f MB", (double) size / MB);
        } else if (size >= KB) {
            return String.format(Locale.US, "%.1f KB", (double) size / KB);
        }
        return size + " B";
    }
}
