/*
 * Builds and sends statistics events for web view and popup window lifecycles: load start, load
 * and preload times, display duration, close and load errors. Reporters that take a float menu
 * flag return early when it is true. The others call fillParams, which reads window type, scene,
 * push id and business id from the URL's query text and puts them with the URL into a new map sent
 * through StatHelper. appendPushID works in the other direction and adds ids to a URL.
 */
package com.tencent.ysdk.shell.framework.web;

import android.text.TextUtils;

import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WebViewStatHelper {

	/**
	 * getWindowTypeByUrl yields only TRANCE, H5 or an empty string; the other codes reach reports
	 * only as an explicit type.
	 */
	public static final String WINDOW_TYPE_TRANCE = "1";
	public static final String WINDOW_TYPE_FORCE = "2";
	public static final String WINDOW_TYPE_H5 = "3";
	public static final String WINDOW_TYPE_TOP_BAR = "4";

	public static final int WINDOW_SCENE_LAUNCH = 1;
	public static final int WINDOW_SCENE_AFTER_LOGIN = 2;
	public static final int WINDOW_SCENE_AFTER_PAY = 3;

	/**
	 * reportOtherWindowClose folds any close reason above CLOSE_BY_OTHERS into it.
	 */
	public static final int CLOSE_BY_CLICK_BUTTON = 1;
	public static final int CLOSE_BY_CLICK_OUT = 2;
	public static final int CLOSE_BY_CLICK_BACK = 3;
	public static final int CLOSE_BY_OTHERS = 4;

	/**
	 * Markers ending in '=' locate values inside a URL; the bare names below are keys in the
	 * report map.
	 */
	private static final String SCENE_TYPE = "scene=";

	private static final String ID_TYPE = "pushId=";

	private static final String BUSSINESS_ID_TYPE = "bussinessId=";

	private static final String WINDOW_TYPE = "type";

	private static final String SCENE = "scene";

	private static final String ID = "id";

	private static final String BUSSINESS_ID = "bussinessId";

	private static final String PUSH_ID = "pushId";

	private static final String WEBVIEW_LOAD_FINISH = "loadFinish";

	private static final String WEBVIEW_ERROR_URL = "errorUrl";

	private static final String WEBVIEW_ERROR_CODE = "errorCode";

	private static final String WEBVIEW_ERROR_TYPE = "errorType";

	private static final int WEBVIEW_LOAD_FINISH_CONSTANT = 1;

	private static final int WEBVIEW_LOAD_NOT_FINISH_CONSTANT = 0;

	/**
	 * -1 means no pending value; reportWebViewClose sets it, and the next reportOtherWindowClose
	 * adds it to the map and resets it, so it reaches one close event.
	 */
	private static int mWebviewLoadFinish = -1;

	public static void reportWebViewClose(String iUrl, boolean isFloatMenuUrl,
			int iCloseType, boolean isWebviewLoadFinished) {
		if (isFloatMenuUrl) {
			return;
		}
		mWebviewLoadFinish = isWebviewLoadFinished ? WEBVIEW_LOAD_FINISH_CONSTANT
				: WEBVIEW_LOAD_NOT_FINISH_CONSTANT;
		reportOtherWindowClose(iUrl, iCloseType, null);
	}

	public static void reportOtherWindowClose(String iUrl, int iCloseType,
			String iWindowType) {
		// Example: a close type of 7 is reported as 4, while values of 4 or less pass through
		// unchanged.
		if (iCloseType > CLOSE_BY_OTHERS) {
			iCloseType = CLOSE_BY_OTHERS;
		}

		Map<String, String> maps = fillParams(iUrl, iWindowType);
		maps.put("closeType", String.valueOf(iCloseType));
		if (mWebviewLoadFinish != -1) {
			maps.put(WEBVIEW_LOAD_FINISH, String.valueOf(mWebviewLoadFinish));
			mWebviewLoadFinish = -1;
		}
		// The window type from the params map is also passed as the event's last argument.
		StatHelper.reportEventData("ysdkMsgBoxExposure", 0, "", maps,
				System.currentTimeMillis(), true, StatConstants.EventType.Click,
				maps.get(WINDOW_TYPE));
	}

	public static void reportWebViewDurationTime(long iDuration, String iUrl,
			boolean isFloatMenuUrl) {
		if (isFloatMenuUrl) {
			return;
		}
		Map<String, String> maps = fillParams(iUrl, null);
		reportDuration("ysdkMsgBoxDuration", iDuration, maps);
	}

	public static void reportWebViewLoadTime(long time, String iUrl,
			boolean isFloatMenuUrl) {
		if (isFloatMenuUrl) {
			return;
		}
		reportOtherWindowLoadTime(time, iUrl, null);
	}

	public static void reportOtherWindowLoadTime(long iDuration, String iUrl,
			String iWindowType) {
		Map<String, String> maps = fillParams(iUrl, iWindowType);
		reportDuration("ysdkMsgBoxLoadDuration", iDuration, maps);
	}

	public static void reportWebViewPreLoadTime(long time, String iUrl,
			String iWindowType, boolean isFloatMenuUrl) {
		if (isFloatMenuUrl) {
			return;
		}
		Map<String, String> maps = fillParams(iUrl, iWindowType);
		maps.put("duration", String.valueOf(time));
		// Each preload report gets a new 32-character page view id: the random UUID with its four
		// dashes removed.
		String pvId = UUID.randomUUID().toString().replace("-", "");
		StatHelper
				.reportPageData("ysdkMsgBoxPreLoadDuration", 0, "", maps,
						System.currentTimeMillis(), true, StatConstants.PageType.PopWindow,
						maps.get(WINDOW_TYPE), pvId, StatConstants.EventType.Show,
						maps.get(WINDOW_TYPE));
	}

	public static void reportWebviewLoadStart(String iUrl,
			boolean isFloatMenuUrl, String iWindowType) {
		if (isFloatMenuUrl) {
			return;
		}
		Map<String, String> maps = fillParams(iUrl, iWindowType);
		StatHelper.reportApiEventWithDeviceInfo("ysdkMsgBoxLoadStart", 0,
				"webview load start", maps, System.currentTimeMillis(), true);
	}

	public static void reportWebViewLoadError(String iUrl, String iErrorCode,
			String iErrorType) {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put(WEBVIEW_ERROR_URL, iUrl);
		maps.put(WEBVIEW_ERROR_CODE, iErrorCode);
		maps.put(WEBVIEW_ERROR_TYPE, iErrorType);

		fillParams(iUrl, null);
		StatHelper.reportApiEventWithDeviceInfo("YSDK_WEBVIEW_LOAD_ERROR", 0,
				"", maps, System.currentTimeMillis(), true);
	}

	/**
	 * Adds pushId and bussinessId parameters unless either is already present or empty. Example:
	 * 'a/b' with push id 7 and business id 9 becomes 'a/b?pushId=7&bussinessId=9', and 'a/b?x=1'
	 * gets '&pushId=7&bussinessId=9'. A null or empty URL comes back unchanged.
	 */
	public static String appendPushID(String iUrl, String iPushID,
			String iBussinessId) {
		if (TextUtils.isEmpty(iUrl)) {
			return iUrl;
		}

		String link = "&";
		if (!iUrl.contains("?")) {
			link = "?";
		}

		if (!iUrl.contains(ID_TYPE) && !TextUtils.isEmpty(iPushID)) {
			iUrl += link + PUSH_ID + "=" + iPushID;
			// Once one parameter is added the URL has a query, so the next one joins with '&'.
			link = "&";
		}

		// This check looks for the bare name, not 'bussinessId=', so any occurrence of that text
		// in the URL stops the append.
		if (!iUrl.contains(BUSSINESS_ID) && !TextUtils.isEmpty(iBussinessId)) {
			iUrl += link + BUSSINESS_ID + "=" + iBussinessId;
		}
		return iUrl;
	}

	private static void reportDuration(String iEventName, long iDuration,
			Map<String, String> maps) {
		maps.put("duration", String.valueOf(iDuration));
		StatHelper.reportApiEventWithDeviceInfo(iEventName, 0, "", maps,
				System.currentTimeMillis(), true);
	}

	private static Map<String, String> fillParams(String iUrl, String iType) {
		// An explicit type is used as given, even an empty one; only a null type falls back to
		// detection from the URL.
		String windowType = iType != null ? iType : getWindowTypeByUrl(iUrl);
		String scene = getWindowSceneByUrl(iUrl);
		String id = getWindowIdByUrl(iUrl);
		String bussinessId = getBussinessIdByUrl(iUrl);

		Map<String, String> maps = new HashMap<String, String>();
		maps.put(WINDOW_TYPE, windowType);
		maps.put(SCENE, scene);
		maps.put(ID, id);
		maps.put(BUSSINESS_ID, bussinessId);
		maps.put("url", iUrl);
		return maps;
	}

	private static String getWindowTypeByUrl(String iUrl) {
		if (TextUtils.isEmpty(iUrl)) {
			return "";
		}
		// A URL containing 'alpha=0' is type 1 and any other non-empty URL is type 3.
		if (iUrl.contains("alpha=0")) {
			return WINDOW_TYPE_TRANCE;
		}
		return WINDOW_TYPE_H5;
	}

	private static String getWindowSceneByUrl(String iUrl) {
		if (TextUtils.isEmpty(iUrl) || !iUrl.contains(SCENE_TYPE)) {
			return "";
		}
		return subStringFromObject(iUrl, SCENE_TYPE);
	}

	private static String getWindowIdByUrl(String iUrl) {
		if (TextUtils.isEmpty(iUrl) || !iUrl.contains(ID_TYPE)) {
			return "";
		}
		return subStringFromObject(iUrl, ID_TYPE);
	}

	private static String getBussinessIdByUrl(String iUrl) {
		if (TextUtils.isEmpty(iUrl) || !iUrl.contains(BUSSINESS_ID_TYPE)) {
			return "";
		}
		return subStringFromObject(iUrl, BUSSINESS_ID_TYPE);
	}

	/**
	 * Returns the text after the first occurrence of the marker, up to the next '&' or the end.
	 * Example: for 'p?scene=2&pushId=7', 'scene=' gives '2' and 'pushId=' gives '7'. Callers check
	 * contains first, because indexOf would be -1 otherwise.
	 */
	private static String subStringFromObject(String iOrigin, String iObject) {
		int length = iObject.length();
		String subString = iOrigin.substring(iOrigin.indexOf(iObject) + length);
		if (subString.contains("&")) {
			subString = subString.substring(0, subString.indexOf("&"));
		}
		return subString;
	}
}
