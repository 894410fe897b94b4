/*
 * Computes MD5 digests of strings and of file contents. Both paths share one hex helper, so the
 * results are lower-case hex strings that compare directly, and any failure gives "".
 */
package com.tencent.ysdk.shell.libware.encrypt;

import com.tencent.ysdk.libware.encrypt.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class MD5 {

    /**
     * The lower-case hex MD5 of the text's UTF-8 bytes; "" when it can't be made.
     */
    public static String toMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 is fixed, so the same text gives the same digest whatever the platform's
            // default charset.
            return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The lower-case hex MD5 of the file's content; "" when it can't be read.
     */
    public static String getFileMD5(File file) {
        // Directories and missing files give "" without opening anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so large files are never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        // A 16-byte digest becomes 32 hex characters.
        return HexUtils.bytes2HexStr(bytes).toLowerCase(Locale.ROOT);
    }
}
