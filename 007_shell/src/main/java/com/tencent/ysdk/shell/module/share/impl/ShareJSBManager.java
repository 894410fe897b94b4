/*
 * Turns share requests from an H5 page into native URL shares and sends each result back to that
 * page. Each public share method records the JS reply target (function, method, seqid, bridge),
 * reads the share fields from the request Uri's query, registers the inner callback with
 * ShareApiImpl, and then calls the matching URL share. Success, error and cancel all end in
 * shareCallBackToJSBridge, which turns the ShareRet into JSON, replies once through the bridge and
 * clears the reply target. Only one request's state is held at a time; synchronized methods guard
 * it.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJSBManager {
	private static final String TAG = "ShareJSBManager";
	private ShareApiImpl shareApiImpl;
	private static ShareJSBManager instance;
	/**
	 * Decided once in the constructor; shareApiImpl and the callback are created only if it is
	 * true there.
	 */
	public boolean isConfigEnable = false;

	// 当前JS侧调用分享时期望的回调方式
	private String shareFunction;
	private String shareMethod;
	private int shareSeqid;
	// 当前H5的句柄
	private JsBridge jsBridge;
	private ShareJSBManagerShareCallBackImpl shareJSBManagerShareCallBack;

	/**
	 * Share fields of the latest request; a query key that is absent leaves its field null, and
	 * null is passed on as is.
	 */
	private String thumbURL;
	private String pageURL;
	private String title;
	private String description;
	private String extInfo;

	private ShareJSBManager() {

		isConfigEnable = Config.isSwitchEnabled("YSDK_H5SHARE_SWITCH", true);
		// When the switch is off, shareApiImpl stays null, so every share method becomes a no-op.
		if (isConfigEnable) {
			Logger.w(TAG, "ShareJSBManager is enable");
			shareApiImpl = ShareApiImpl.getInstance();
			shareJSBManagerShareCallBack = new ShareJSBManagerShareCallBackImpl();
		}else {
			Logger.w(TAG, "ShareJSBManager is closed");
		}
		
	}

	/**
	 * Synchronized lazy creation; the first call fixes the enabled state for the process.
	 */
	public synchronized static ShareJSBManager getInstance() {
		if (instance == null) {
			instance = new ShareJSBManager();
		}
		return instance;
	}

	/**
	 * 检查是否开启分享JS支持功能
	 * @return 是否开启
	 */
	private boolean isConfigEnable() {
		if (!isConfigEnable) {
			Logger.e("ShareJSBManager is closed ,set Config Enable first.");
		}
		return isConfigEnable;
	}

	/**
	 * 调起Tencent sdk分享到QQ好友跳转链接接口进行分享
	 * @param jsBridge H5的句柄
	 * @param parameAdapter 分享的参数
	 * @param seqid 接口回调参数
	 * @param method 接口回调参数
	 * @param function 接口回调参数
	 */
	public synchronized void shareURLToQQFriend(JsBridge jsBridge, final Uri parameAdapter, final int seqid,
			final String method, final String function) {

		// Fields must be filled and the callback registered before the share call, since the call
		// reads those fields and its result arrives through that callback.
		initShareFunctionParames(function, method, seqid, parameAdapter, jsBridge);
		if (shareApiImpl != null) {
			shareApiImpl.shareURLToQQFriend(thumbURL, pageURL, title, description, extInfo);
		}
	}

	/**
	 * 调起Tencent sdk分享到QQ空间进行分享
	 * @param jsBridge H5的句柄
	 * @param parameAdapter 分享的参数
	 * @param seqid 接口回调参数
	 * @param method 接口回调参数
	 * @param function 接口回调参数
	 */
	public synchronized void shareURLToQZone(JsBridge jsBridge, final Uri parameAdapter, final int seqid,
			final String method, final String function) {

		initShareFunctionParames(function, method, seqid, parameAdapter, jsBridge);
		if (shareApiImpl != null) {
			shareApiImpl.shareURLToQZone(thumbURL, pageURL, title, description, extInfo);
		}
	}

	/**
	 * 调起Tencent sdk分享到微信好友进行分享
	 * @param jsBridge H5的句柄
	 * @param parameAdapter 分享的参数
	 * @param seqid 接口回调参数
	 * @param method 接口回调参数
	 * @param function 接口回调参数
	 */
	public synchronized void shareURLToWXFriend(JsBridge jsBridge, final Uri parameAdapter, final int seqid,
			final String method, final String function) {

		initShareFunctionParames(function, method, seqid, parameAdapter, jsBridge);
		if (shareApiImpl != null) {
			shareApiImpl.shareURLToWXFriend(thumbURL, pageURL, title, description, extInfo);
		}
	}

	/**
	 * 调起Tencent sdk分享到微信朋友圈进行分享
	 * @param jsBridge H5的句柄
	 * @param parameAdapter 分享的参数
	 * @param seqid 接口回调参数
	 * @param method 接口回调参数
	 * @param function 接口回调参数
	 */
	public synchronized void shareURLToWXTimeline(JsBridge jsBridge, final Uri parameAdapter, final int seqid,
			final String method, final String function) {

		initShareFunctionParames(function, method, seqid, parameAdapter, jsBridge);
		if (shareApiImpl != null) {
			shareApiImpl.shareURLToWXTimeline(thumbURL, pageURL, title, description, extInfo);
		}
	}

	/**
	 * 记录回调信息并从URI中读取分享参数
	 */
	private void initShareFunctionParames(String function, String method, int seqid, final Uri parameAdapter,
			JsBridge jsBridge) {

		// When disabled, nothing is recorded and the previous values stay.
		if (!isConfigEnable()) {
			return;
		}
		// 调用分享前初始化分享参数
		this.shareFunction = function;
		this.shareSeqid = seqid;
		this.shareMethod = method;
		this.jsBridge = jsBridge;

		// For a query such as ?title=Hi&pageURL=x, title becomes "Hi", pageURL "x" and the other
		// three null; getQueryParameter also decodes percent escapes.
		this.thumbURL = parameAdapter.getQueryParameter("thumbURL");
		this.pageURL = parameAdapter.getQueryParameter("pageURL");
		this.title = parameAdapter.getQueryParameter("title");
		this.description = parameAdapter.getQueryParameter("description");
		this.extInfo = parameAdapter.getQueryParameter("extInfo");
		// Registered on every request so that this manager's callback is the one held by the share
		// module when the result comes back.
		shareApiImpl.regShareCallBack(shareJSBManagerShareCallBack);
	}

	/**
	 * 封装的回调信息
	 */
	private class ShareJSBManagerShareCallBackImpl implements ShareCallBack {
		@Override
		public void onSuccess(ShareRet shareRet) {
			shareCallBackToJSBridge(shareRet);
		}

		@Override
		public void onError(ShareRet shareRet) {
			shareCallBackToJSBridge(shareRet);
		}

		@Override
		public void onCancel(ShareRet shareRet) {
			shareCallBackToJSBridge(shareRet);
		}
	}

	/**
	 * 分享回调jsb的异步接口
	 */
	private synchronized void shareCallBackToJSBridge(ShareRet ret) {
		// Nothing is sent if no request was recorded or its reply was already sent, because the
		// fields checked here are cleared after each reply.
		if (jsBridge == null || TextUtils.isEmpty(shareFunction) || TextUtils.isEmpty(shareMethod)) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		// If a put fails, the stack trace is printed and the partly filled object is still sent.
		try {
			jsonObject.put("shareType", ret.shareType.name());
			jsonObject.put("isFromCap", ret.isFromCap);
			jsonObject.put("retCode", ret.retCode);
			jsonObject.put("extInfo", ret.extInfo);
			jsonObject.put("retMsg", ret.retMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsBridge.response(shareFunction, shareSeqid, shareMethod, jsonObject.toString());
		// Clearing makes each request answered at most once; later callbacks for the same share
		// are dropped. The bridge reference is kept.
		this.shareFunction = null;
		this.shareSeqid = 0;
		this.shareMethod = null;
	}
}
