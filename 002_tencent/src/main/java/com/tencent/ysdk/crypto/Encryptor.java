package com.tencent.ysdk.crypto;

import com.tencent.ysdk.security.NativeBridge;
import com.tencent.ysdk.shell.framework.request.encrypt.SigEncryptHelper;

/**
 * The request signature and the token key under their Encryptor names: the shell's request
 * signature (SigEncryptHelper) and the native part's key bytes (NativeBridge).
 */
public class Encryptor {

    public static String encrypt(String timestamp, String appId, String openId, String version) {
        return SigEncryptHelper.sign(timestamp, appId, openId, version);
    }

    public static byte[] getTokenBytes(String seed) {
        return NativeBridge.getKeyBytes(seed);
    }
}
