package com.tencent.ysdk.libware.util;

import com.tencent.ysdk.shell.libware.encrypt.MD5;

import java.io.File;

/**
 * MD5 of a string or a file, as the shell's MD5 computes it.
 */
public class Md5Util {

    public static String getStringMd5(String text) {
        return MD5.toMD5(text);
    }

    public static String getFileMd5(File file) {
        return MD5.getFileMD5(file);
    }
}
