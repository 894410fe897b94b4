package com.tencent.ysdk.libware.util;

import java.util.Locale;

/**
 * A byte count as a short text: "512B", "3.5KB", "15.0MB", "1.2GB". MemoryCleaner reports the
 * freed memory in bytes (PSS KB times 1024).
 */
public class SizeFormatter {

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
