/*
 * Builds the request URL for a cloud-game command from the debug base URL, the command, the
 * current millisecond timestamp and a hash token derived from that timestamp's decimal digits.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin.request;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.ArrayList;

public class CloudGameRequestHelper {
	private static final String BASE_URL = "%s/cmd/%s?timestamp=%d&g_token=%d";
	private static final String TEST_BASE_URL = "http://cloudgame-test.example/cmd/%s?timestamp=%d&g_token=%d";

	public static String genReqUrl(String cmd) {
		long timeStamp = System.currentTimeMillis();

		int hashValue = getHashTokenValue(timeStamp);
		String url = String.format(BASE_URL, YSDKSystem.getInstance().getDebugUrl(), cmd, timeStamp, hashValue);
		return url;
	}

	/**
	 * Starts at 5381 and, for each decimal digit from the most significant, sets hash = 33*hash +
	 * digit - 0x30, then masks off the sign bit. For timestamp 12: 5381*33+1-48 = 177526, then
	 * 177526*33+2-48 = 5858312. A timestamp of 0 or below has no digits and returns 5381.
	 */
	public static int getHashTokenValue(long timestamp) {
		int hash = 5381;
		long num = timestamp;
		ArrayList<Short> numArr = new ArrayList<Short>();
		while (num > 0) {
			short k = (short) (num % 10);
			// Inserting at index 0 reverses the extraction order, so the digits end up most
			// significant first.
			numArr.add(0, k);
			num = num / 10;
		}
		for (int i = 0; i < numArr.size(); i++) {
			hash += (hash << 5) + numArr.get(i) - 0x30;
		}
		return hash & 0x7fffffff;

	}
}
