/*
 * Encrypts request data with AES under a key derived from the request timestamp and returns the
 * ciphertext as a hex string. It returns an empty string instead when either input is empty or any
 * step throws.
 */
package com.tencent.ysdk.shell.framework.request.encrypt;

import android.text.TextUtils;

import com.tencent.ysdk.libware.encrypt.HexUtils;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.libware.encrypt.AESHelper;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.module.stat.StatHelper;

public class HttpRequestEncryptImpl implements IHttpRequestEncrypt {

	private static final String TAG = "HttpRequestEncryptImpl";
	public static final String DEFAULT_KEY = "YOUR_REQUEST_KEY";
	public static final String DEFAULT_IV = "YOUR_IV_16_BYTES";
	private static final int DEFAULT_KEY_LENGTH = 16;
	private static final String DEFAULT_CHARSET = "UTF-8";

	@Override
	public String encrypt(String iTimeStamp, String iSrcData) {
		// Both timestamp and data are required, so a null or empty value in either one gives an
		// empty result rather than an exception.
		if (TextUtils.isEmpty(iTimeStamp) || TextUtils.isEmpty(iSrcData)) {
			return "";
		}

		byte[] encryptByte;
		try {
			// 取key的前16个字符:key = MD5(timestamp + DEFAULT_KEY)
			byte[] realkey = MD5.toMD5(iTimeStamp + DEFAULT_KEY).toUpperCase()
					.substring(0, DEFAULT_KEY_LENGTH).getBytes(DEFAULT_CHARSET);
			// 字符串加密参数
			byte[] keyIV = DEFAULT_IV.getBytes(DEFAULT_CHARSET);
			// The key changes with each timestamp while the IV stays fixed, so the same timestamp
			// is needed to decrypt.
			encryptByte = AESHelper.encrypt(realkey, keyIV, iSrcData
					.getBytes(DEFAULT_CHARSET));
		} catch (final Exception e) {
			// Failures are logged and reported to stats, then swallowed, so callers must read an
			// empty string as failure.
			Logger.e(TAG, e);
			StatHelper.reportStatError(null, e);
			return "";
		}
		return HexUtils.bytes2HexStr(encryptByte);
	}

}
