package com.tencent.ysdk.shell.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * Contract the module named "share" must implement for ShareApiImpl to find it. ShareApiImpl
 * forwards every method here except shareToBBS, which callers of that facade cannot reach. Bitmap
 * variants take a ready image; URL variants take a thumbnail address and a target page address.
 * Results are delivered through the callback given to regShareCallBack.
 */
public interface ShareInterface {

	/**
	 * 分享默认入口
	 * @param bitmap 分享的图片
	 * @param title 标题
	 * @param description 描述
	 * @param extInfo 扩展信息
	 */
	void share(Bitmap bitmap, String title, String description, String extInfo);
	
	/**
	 * 直接分享图片到QQ好友
	 * @param bmp 图片
	 * @param title 标题
	 * @param description 描述
	 * @param extInfo 扩展信息
	 */
	void shareToQQFriend(final Bitmap bmp, String title, String description, String extInfo);
	
	/**
	 * 分享跳转链接到QQ好友
	 * @param thumbURL 链接缩略图地址
	 * @param pageURL 点击链接跳转地址
	 * @param title 标题
	 * @param description 描述
	 * @param extInfo 扩展信息
	 */
	void shareURLToQQFriend(String thumbURL, String pageURL, String title, String description, String extInfo);
	
	/**
	 * 直接分享图片到QQ空间
	 */
	void shareToQZone(final Bitmap bmp, String title, String description, String extInfo);

	/**
	 * 直接分享链接到QQ空间
	 */
	void shareURLToQZone(String thumbURL, String pageURL, String title, String description, String extInfo);
	
	/**
	 * 直接分享图片到微信好友
	 */
	void shareToWXFriend(final Bitmap bmp, String title, String description, String extInfo);
	
	/**
	 * 直接分享链接到微信好友
	 */
	void shareURLToWXFriend(String thumbURL, String pageURL, String title, String description, String extInfo);
	
	/**
	 * 直接分享图片到朋友圈
	 */
	void shareToWXTimeline(final Bitmap bmp, String title, String description, String extInfo);
	
	/**
	 * 直接分享链接到朋友圈
	 */
	void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String description, String extInfo);
	
	/**
	 * 分享到论坛
	 */
	void shareToBBS(Bitmap bmp, String title, String description, String extInfo);
	
	/**
	 * 截屏
	 */
	void captureScreen();
	
	/**
	 * 检查微信分享回调是否是本游戏
	 * @param intent
	 */
	boolean checkWXCallBack(Intent intent);
	
	/**
	 * 设置自定义的截屏方式
	 * @param screenImageCapturer
	 */
	void setScreenCapturer(IScreenImageCapturer screenImageCapturer);
	
	/**
	 * 向使用方提供的回调接口
	 * @param callback
	 */
	void regShareCallBack(ShareCallBack callback);
	
	/***
	 * 将 activityResult方法回调透传给分享
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

}
