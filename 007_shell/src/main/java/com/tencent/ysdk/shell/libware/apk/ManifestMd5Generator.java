package com.tencent.ysdk.shell.libware.apk;

import com.tencent.ysdk.libware.encrypt.HexUtils;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The MD5 of the AndroidManifest.xml inside an installed APK.
 */
public class ManifestMd5Generator {

    /**
     * The lower-case hex MD5 of the APK's AndroidManifest.xml entry; "" when it can't be read.
     */
    public static String getMd5(String apkPath) {
        if (apkPath == null) {
            return "";
        }
        try (ZipFile apk = new ZipFile(apkPath)) {
            ZipEntry entry = apk.getEntry("AndroidManifest.xml");
            if (entry == null) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = apk.getInputStream(entry)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            }
            return HexUtils.bytes2HexStr(digest.digest()).toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return "";
        }
    }
}
