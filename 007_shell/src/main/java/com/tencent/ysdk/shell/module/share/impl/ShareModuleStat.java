/*
 * Reports H5 URL share statistics: a channel click event when a share starts and a status event
 * when it ends. Both paths build the same map of channel, URL, error code and error message, then
 * send it with the stored login's platform and open_id and the current time; only the event name
 * differs. isURLShareType picks out the four URL share types so callers can limit reporting to
 * them.
 */
package com.tencent.ysdk.shell.module.share.impl;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;

public class ShareModuleStat {

	// H5地址分享数据采集 通道点击事件
	public static final String EVENT_SHARE_H5_URL_NATIVE_CHANNEL_CLICK = "YSDK_H5_SHARE_URL_NATIVE_CHANNEL_CLICK";

	// H5地址分享数据采集 分享状态回调事件
	public static final String EVENT_SHARE_H5_URL_NATIVE_SHARE_STATUS = "YSDK_H5_SHARE_URL_NATIVE_SHARE_STATUS";

	// H5地址分享数据采集, 本次地址分享的渠道
	public static final String PARA_SHARE_CHANNEL = "shareChannel";

	// H5地址分享数据采集, 本次地址分享的结果
	public static final String PARA_SHARE_RESULT = "shareResult";

	// H5地址分享数据采集, 本次地址分享的H5地址
	public static final String PARA_SHARE_URL = "shareURL";

	// H5地址分享数据采集, 分享失败的错误码
	public static final String PARA_SHARE_ERR_CODE = "errCode";

	// H5地址分享数据采集, 分享失败的错误信息
	public static final String PARA_SHARE_ERR_MSG = "errMsg";

	/**
	 * 上报H5地址通道统计数据采集
	 * @param type 分享类型
	 * @param errCode 错误码
	 * @param ret 原因
	 */
	protected static void reportH5URLshareStart(int flag, String url, ShareRet.ShareType type, String errCode, String ret) {
		h5Report(EVENT_SHARE_H5_URL_NATIVE_CHANNEL_CLICK, flag, url, type, errCode, ret);
	}

	/**
	 * 上报H5地址通道统计数据采集
	 * @param type 分享类型
	 * @param errCode 错误码
	 * @param ret 原因
	 */
	protected static void reportH5URLshareEnd(int flag, String url, ShareRet.ShareType type, String errCode, String ret) {
		h5Report(EVENT_SHARE_H5_URL_NATIVE_SHARE_STATUS, flag, url, type, errCode, ret);
	}

	/**
	 * 是否为URL类型的分享
	 * @param ret 分享结果
	 * @return 是否为URL分享
	 */
	protected static boolean isURLShareType(ShareRet ret) {
		// A null result counts as not a URL share, so callers need no null check of their own.
		if (ret == null) {
			return false;
		}
		// For example, a QQFriendURL result gives true; any other type, including a null
		// shareType, gives false.
		if (ret.shareType == ShareRet.ShareType.WXTimeLineURL
				|| ret.shareType == ShareRet.ShareType.WXFriendURL
				|| ret.shareType == ShareRet.ShareType.QQFriendURL
				|| ret.shareType == ShareRet.ShareType.QZoneURL) {
			return true;
		}
		return false;
	}

	private static void h5Report(String eventName, int flag, String url, ShareRet.ShareType type, String errCode, String ret) {
		HashMap<String, String> eventExtraInfo = new HashMap<String, String>();
		// The channel is the enum constant's name, for example "QZoneURL"; type must not be null,
		// or name() throws.
		eventExtraInfo.put(PARA_SHARE_CHANNEL, type.name());
		eventExtraInfo.put(PARA_SHARE_URL, url);
		eventExtraInfo.put(PARA_SHARE_ERR_CODE, errCode);
		eventExtraInfo.put(PARA_SHARE_ERR_MSG, ret);
		// The event carries the caller's flag, the platform and open_id from the stored login
		// record, and the current time in milliseconds.
		UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
		StatHelper.reportApiEventWithDeviceInfo(eventName, flag, "", loginRet.platform, loginRet.open_id, eventExtraInfo, System.currentTimeMillis(), true);
	}

}
