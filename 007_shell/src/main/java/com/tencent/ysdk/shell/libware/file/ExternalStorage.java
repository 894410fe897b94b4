/*
 * Builds the list of storage cards from the SECONDARY_STORAGE environment variable, keeping only
 * paths that are readable directories. Both size methods sum StatFs values over that list and give
 * 0 when it is empty.
 */
package com.tencent.ysdk.shell.libware.file;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Removable storage cards beside the primary external storage, as the system lists them in
 * SECONDARY_STORAGE.
 */
public class ExternalStorage {

    public static List<String> getExternalSDCardPaths() {
        List<String> paths = new ArrayList<String>();
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            // The path separator is ":" on Android, so "/storage/sdcard1:/storage/usbotg" gives
            // two candidates, each checked separately.
            for (String path : secondary.split(File.pathSeparator)) {
                File dir = new File(path);
                if (dir.isDirectory() && dir.canRead()) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    public static long getAvailableExternalSdCardSize() {
        long size = 0;
        for (String path : getExternalSDCardPaths()) {
            // StatFs errors are not caught here, so a path that cannot be read throws to the
            // caller; a path listed twice is counted twice.
            StatFs stat = new StatFs(path);
            size += stat.getAvailableBytes();
        }
        return size;
    }

    public static long getTotalExternalSdCardSize() {
        long size = 0;
        for (String path : getExternalSDCardPaths()) {
            StatFs stat = new StatFs(path);
            size += stat.getTotalBytes();
        }
        return size;
    }
}
