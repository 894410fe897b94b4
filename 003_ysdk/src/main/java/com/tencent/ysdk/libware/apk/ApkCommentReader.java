package com.tencent.ysdk.libware.apk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the comment of a zip file (an APK): the text stored after its end-of-central-directory
 * record. "" when the file has no comment.
 */
public class ApkCommentReader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    public static String readComment(File apkFile) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(apkFile, "r");
        try {
            long length = raf.length();
            // The comment is at most 0xFFFF bytes, so the record starts within that distance of the end.
            long stop = Math.max(0, length - EOCD_SIZE - 0xFFFF);
            for (long pos = length - EOCD_SIZE; pos >= stop; pos--) {
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                raf.seek(pos + 20);
                int commentLength = Short.reverseBytes(raf.readShort()) & 0xFFFF;
                if (pos + EOCD_SIZE + commentLength != length) {
                    continue;
                }
                byte[] comment = new byte[commentLength];
                raf.readFully(comment);
                return new String(comment, StandardCharsets.UTF_8).trim();
            }
            throw new IOException("not a zip file: " + apkFile);
        } finally {
            raf.close();
        }
    }
}
