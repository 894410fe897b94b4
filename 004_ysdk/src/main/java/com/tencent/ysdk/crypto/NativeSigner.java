/*
 * Builds one signing string per process and calls into the native YSDK library. getSignBytes makes
 * a random 16-letter key and a millisecond timestamp, hashes them with the caller's string in
 * md5Signature, passes all four to native b and caches the result; callNativeSafely wraps native
 * c, returning an empty string if it throws.
 */
package com.tencent.ysdk.crypto;

import android.util.Log;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class NativeSigner {
	private static String cachedResult = "";
	private static boolean nativeLoaded = false;
	private static final int VERSION = 8;
	private static final byte[] FALLBACK_BYTES = new byte[]{'P', 'L', 'A', 'C', 'E',
			'H', 'O', 'L', 'D', 'E', 'R'};

	static {
		try {
			System.loadLibrary("YSDK");
			// Set only once loadLibrary has returned; the methods below use it just to pick a log
			// line.
			nativeLoaded = true;
			Log.d("YSDK", "YSDKSo module Version :" + VERSION);
		} catch (Exception e) {
			nativeLoaded = false;
			e.printStackTrace();
			Log.e("YSDK", "YSDKSo module is bad");
			Log.e("YSDK", "YSDKSo module Version :" + VERSION);
		}
	}

	// Computes the sign key once and caches it; falls back to fixed bytes on failure.
	public static byte[] getSignBytes(String str) {
		if (nativeLoaded) {
			Log.d("YSDK_DOCTOR", "YSDKSo module Version :" + VERSION);
		} else {
			Log.e("YSDK_DOCTOR", "YSDKSo is bad");
		}
		// Only the first call's str is used; afterwards the cached value is returned whatever str
		// is.
		if (ckIsEmpty(cachedResult)) {
			try {
				if (ckIsEmpty(str)) {
					str = "";
				}
				String cKey = randomLetters(16);
				String cTime = String.valueOf(System.currentTimeMillis());
				String ext = md5Signature(str, cKey, cTime);
				cachedResult = b(str, cKey, cTime, ext);
			} catch (Exception e) {
				e.printStackTrace();
				// An exception from native b or the steps before it leaves the fixed bytes cached,
				// so later calls also get them.
				cachedResult = new String(FALLBACK_BYTES);
			}
		}
		return cachedResult.getBytes();
	}

	public static String callNativeSafely(String c1, String c2, String c3, String ext) {
		if (nativeLoaded) {
			Log.d("YSDK_DOCTOR", "YSDKSo module Version :" + VERSION);
		} else {
			Log.e("YSDK_DOCTOR", "YSDKSo is bad");
		}
		String r = "";
		try {
			r = c(c1, c2, c3, ext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static boolean ckIsEmpty(String str) {
		// Blank text or the text "null" after trimming both count as empty, e.g. " null " returns
		// true.
		return str == null || str.trim().equals("")
				|| str.trim().equals("null") ? true : false;
	}

	private static String randomLetters(int s) {
		String result = "";
		char[] buff = new char[s];
		Random rand = new SecureRandom();
		for (int i = 0; i < s; i++) {
			// nextInt(9) gives 0 to 8, so each char falls between 'a' (97) and 'i' (105).
			buff[i] = (char) (rand.nextInt(9) + 97);
		}
		result = new String(buff);
		return result;
	}

	private static String md5Signature(String c1, String c2, String tk) {
		String result = "";
		try {
			String[] sort = new String[]{c1, c2, tk};
			// Sorting makes the digest independent of argument order: ("b", "a", "c") hashes
			// "abc".
			Arrays.sort(sort);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update((sort[0] + sort[1] + sort[2]).getBytes());
			result = com.tencent.ysdk.libware.encrypt.HexUtils.bytes2HexStr(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ckIsEmpty(result)) {
			result = "";
		}
		return result;
	}

	public static native String b(String c1, String c2, String c3,
			String ext);

	public static native String c(String c1, String c2, String c3,
			String ext);

	public static native String d(String c1, String c2, String c3,
			String ext);
}
