package com.tencent.ysdk.shell.libware.file;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * True when the primary external storage is mounted and writable.
     */
    public static boolean isSDCardExistAndCanWrite() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.canWrite();
    }
}
