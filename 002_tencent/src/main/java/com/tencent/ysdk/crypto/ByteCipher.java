package com.tencent.ysdk.crypto;

import com.tencent.ysdk.security.CipherUtil;

/**
 * The stored-value cipher under its ByteCipher name: CipherUtil. A key CipherUtil refuses leaves
 * no cipher; then encryptToString and decryptToBytes give null, and the callers keep the plain
 * text.
 */
public class ByteCipher {
    private CipherUtil cipher;

    public ByteCipher(byte[] key) {
        try {
            cipher = new CipherUtil(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encryptToString(byte[] data) {
        return cipher == null ? null : cipher.encryptToString(data);
    }

    public byte[] decryptToBytes(String text) {
        return cipher == null ? null : cipher.decryptToBytes(text);
    }
}
