/*
 * Shows a full-screen activity for scanning a login QR code and forwards its lifecycle to a
 * presenter. onCreate gets the presenter and calls auth(), Back calls responseAuthCancel() before
 * closing, and onDestroy calls endAuth(). Other code opens the activity through the static
 * start(Context) helper.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.ad.AdManager;
import com.tencent.ysdk.shell.module.user.impl.wx.qrcode.QRCodePresenter;

/**
 * Full-screen host for the QR login flow. It owns one QR sign-in (IQRCodePresenter) and ties its start
 * and stop to its own lifecycle.
 */
public class QRActivity extends Activity {

	/**
	 * Set in onCreate. onBackPressed and onDestroy both use it, so they rely on onCreate having
	 * run first.
	 */
	private IQRCodePresenter auth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; once content has been
		// added, the window throws instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(com.tencent.ysdk.libware.resource.util.ResourceUtil.getLayoutId(this.getResources(), "com_tencent_ysdk_qr", this.getPackageName()));

		auth = QRCodePresenter.getInstance(this);
		auth.auth();
	}

	public static void start(Context context){
		try{
			Intent i = new Intent(context,QRActivity.class);
			// NEW_TASK lets a context that is not an Activity, such as the application context,
			// start this activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}catch (Exception e){
			AdManager.reportError("Start Scan for Login Activity error");
			Logger.error("QRCode","******************* 游戏接入过程中请重点关注  *********************");
			Logger.error("QRCode","* 扫码登录Activity未声明，请对照YSDKDemo Mainfest文件中微信接入关于QRActivity的声明");
			Logger.error("QRCode","***************************************************************");
		}

	}

	@Override
	public void onBackPressed() {
		// The cancel response goes out before super.onBackPressed finishes the activity.
		auth.responseAuthCancel();
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		auth.endAuth();
		super.onDestroy();
	}
}
