/*
 * Holds the player's open id, nickname and avatar URL in a lazily created singleton, and shows the
 * avatar in an ImageView. The getters return these values only when an open id matches the stored
 * one, and return an empty string otherwise. The avatar is downloaded on a background thread and
 * cached in mBitmap, then set on the view through post. logout clears the static instance, so the
 * next getInstance creates an empty one.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.io.InputStream;
import java.net.URL;

public class YSDKPlayer {
	private String mOpenId = "";
	private String mNickname = "";
	private String mPictureMiddle = "";
	private Bitmap mBitmap = null;
	/**
	 * volatile, so the double-checked locking in getInstance sees a fully constructed object.
	 */
	private static volatile YSDKPlayer instance = null;
	public static YSDKPlayer getInstance(){
		if(instance == null){
			synchronized(YSDKPlayer.class){
				if(instance == null){
					instance = new YSDKPlayer();
				}
			}
		}
		return instance;
	}

	private YSDKPlayer(){}

	public void setPlayerInfo(String openId, String nickname, String picturemiddle){
		// The fields are replaced when openId is empty, or when it is not the same String object
		// as the stored one, because != compares references rather than contents.
		if(YSDKTextUtils.ckIsEmpty(openId) || mOpenId != openId) {
			mOpenId = openId;
			mNickname = nickname;
			mPictureMiddle = picturemiddle;
		}
	}
	
	public  String getNickname(String uin)
	{
		UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
		// The check uses the current login record's open id rather than the argument.
		if( !YSDKTextUtils.ckIsEmpty(loginRet.open_id) && loginRet.open_id.equals(mOpenId))
			return mNickname;
		return "";
	}
	
	public  String getPictureUrl(String uin)
	{
		// Unlike getNickname, this compares the given uin itself against the stored open id.
		if( !YSDKTextUtils.ckIsEmpty(uin) && uin.equals(mOpenId))
			return mPictureMiddle;
		return "";
	}

	public void logout()
	{
		instance = null;
	}


	public void setHeadBitmapToImgView(final ImageView img)
	{
		UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
		// Does nothing unless the logged-in player is the one whose info is stored.
		if( YSDKTextUtils.ckIsEmpty(loginRet.open_id) || !loginRet.open_id.equals(mOpenId))
			return;

		if(null != mBitmap)
		{
			// post queues the update on the view's UI thread, because views must not be changed
			// from other threads.
			img.post(new Runnable() {
				
				@Override
				public void run() {
					img.setImageBitmap(mBitmap);
					
				}
			});
			return;
		}

		if(!YSDKTextUtils.ckIsEmpty(mPictureMiddle))
		{
			// Each call downloads again until a bitmap is cached. A failed download or decode
			// leaves mBitmap null, so a later call retries.
			new Thread(new Runnable(){

				@Override
				public void run() {
					Bitmap bitmap = null;
					try {
						URL fileUrl = new URL(mPictureMiddle);
						InputStream is = fileUrl.openStream();
						bitmap = BitmapFactory.decodeStream(is);
						if(null != bitmap)
						{
							mBitmap = bitmap;
							img.post(new Runnable(){

								@Override
								public void run() {
									img.setImageBitmap(mBitmap);
								}
								
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}).start();
		}
	}

}
