package com.tencent.ysdk.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values stored in the SDK's tables with AES/CBC/PKCS5Padding. The key is the given
 * key bytes when they are 16, 24 or 32 long, else the first 16 bytes of their SHA-256. Each value
 * gets a random IV, stored in front of the ciphertext; the text form is Base64.
 */
public class CipherUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public CipherUtil(byte[] keyBytes) throws Exception {
        if (keyBytes == null || keyBytes.length == 0) {
            throw new IllegalArgumentException("empty key");
        }
        int length = keyBytes.length;
        byte[] aesKey = (length == 16 || length == 24 || length == 32) ? keyBytes
                : Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyBytes), 16);
        this.key = new SecretKeySpec(aesKey, "AES");
    }

    /**
     * The Base64 text of IV + ciphertext, or null when encryption fails.
     */
    public String encryptToString(byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The plain bytes of a text made by encryptToString, or null when it is not such a text.
     */
    public byte[] decryptToBytes(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }
}
