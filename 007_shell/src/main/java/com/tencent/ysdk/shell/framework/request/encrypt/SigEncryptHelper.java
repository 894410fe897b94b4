/*
 * Builds a request signature by passing timestamp, app id, open id and version unchanged to a.e
 * and returning its string.
 */
package com.tencent.ysdk.shell.framework.request.encrypt;

import com.tencent.ysdk.a.a;

/**
 * Http请求签名工具
 */
public class SigEncryptHelper {

	private SigEncryptHelper() {
	}

	public static String sign(String iTimeStamp, String iAppId, String iOpenId,
			String iVersion) {
		return a.e(iTimeStamp, iAppId, iOpenId, iVersion);
	}
}
