/*
 * Builds the parameter Bundle for QQ friend and QZone shares and passes it to the Tencent object's
 * shareToQQ or shareToQzone on the UI thread, with the current activity and the callback given to
 * the constructor. Image variants take one icon URL, which is sent as both image and link target;
 * URL variants take separate thumbnail and page URLs. Every request uses req_type 1.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.util.ArrayList;

public class ShareManagerQQ {

	private static final String LOG_TAG = "YSDK_SHARE_QQ";

	private Tencent mTencent;

	private ShareModule.QQShareCallBack mQQShareCallBack;

	public ShareManagerQQ(Tencent tencent, ShareModule.QQShareCallBack qqShareCallBack) {
		mTencent = tencent;
		mQQShareCallBack = qqShareCallBack;
	}

	/**
	 * iconUrl is sent as both imageUrl and targetUrl, so the link opens the image itself.
	 */
	public void shareToFriend(String iconUrl, String title, String description) {
		//分享的参数
		params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("imageUrl", iconUrl);
		params.putString("targetUrl", iconUrl);
		// appName is the application name that PackageUtils reads from the application context;
		// only the friend variants send it.
		params.putString("appName", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));

		// The SDK call is posted to the UI thread, so this method returns before sharing starts,
		// and the outcome reaches mQQShareCallBack.
		YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQQ(YSDKSystem.getInstance().getActivity(), params, mQQShareCallBack);
			}
		});
	}
	
	public void shareURLToFriend(String thumbURL, String pageURL, String title, String description) {
		//分享的参数
		params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("imageUrl", thumbURL);
		params.putString("targetUrl", pageURL);
		params.putString("appName", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
		
		YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQQ(YSDKSystem.getInstance().getActivity(), params, mQQShareCallBack);
			}
		});
	}

	public void shareToQZone(String iconUrl, String title, String description) {
		//分享的参数
		params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", iconUrl);
		// QZone takes imageUrl as a string list rather than a single string; here it holds one
		// element, the same URL used as targetUrl.
		ArrayList<String> imgUrlList = new ArrayList<String>();
		imgUrlList.add(iconUrl);
		params.putStringArrayList("imageUrl", imgUrlList);
		
		YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone(YSDKSystem.getInstance().getActivity(), params, mQQShareCallBack);
			}
		});
	}
	
	public void shareURLToQZone(String thumbURL, String pageURL, String title, String description) {
		//分享的参数
		params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", pageURL);
		ArrayList<String> imgUrlList = new ArrayList<String>();
		// Unlike shareToQZone, the thumbnail and the link target are separate URLs here.
		imgUrlList.add(thumbURL);
		params.putStringArrayList("imageUrl", imgUrlList);
		
		YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone(YSDKSystem.getInstance().getActivity(), params, mQQShareCallBack);
			}
		});
	}

	/**
	 * Bundle of the most recent request; the posted Runnable reads this field when it runs.
	 */
	private Bundle params;
}
