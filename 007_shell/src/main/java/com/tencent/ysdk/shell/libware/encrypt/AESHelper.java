/*
 * Encrypts with AES in CBC mode with PKCS#5 padding through the JCE; there is no decrypt entry
 * point.
 */
package com.tencent.ysdk.shell.libware.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws; the output is
        // padded up to the next 16-byte multiple.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
