/*
 * Holds the three widgets of the QR login screen and switches them as the presenter moves through
 * the flow. Two flags keep repeated calls from acting twice: loading and the QR image each change
 * only when their flag shows the state is actually different. The scan tip changes only while a QR
 * image is showing.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.res.Res;

public class QRCodeView {

	private QRCodePresenter qrCodePresenter;
	private ProgressBar loadingIm;
	private ImageView qrCodeIm;
	private TextView tipsTv;
	
	// 控制浮窗的显示隐藏，避免重复操作
	private boolean isLoadingShowing, isQRCodeShowing;
	
	/**
	 * Each widget is found by resource name within the app's package. If the activity's layout
	 * lacks these ids, the fields are null and the later show and hide calls fail.
	 */
	public QRCodeView(QRCodePresenter qrCodePresenter) {
		
		Activity activity = qrCodePresenter.getActivity();
		Resources res = activity.getResources();
		String dk = activity.getPackageName();
		
		qrCodeIm = (ImageView) activity.findViewById(
				Res.id(res, "com_tencent_ysdk_qrCodeIm", dk));
		
		tipsTv = (TextView) activity.findViewById(
				Res.id(res, "com_tencent_ysdk_tipsTv", dk));
		
		loadingIm = (ProgressBar) activity.findViewById(
				Res.id(res, "com_tencent_ysdk_loadingIm", dk));
	}
	
	public void showLoading() {
		
		if(isLoadingShowing) return;
		isLoadingShowing = true;
		
		loadingIm.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading() {
		
		if(!isLoadingShowing) return;
		isLoadingShowing = false;
		
		loadingIm.setVisibility(View.INVISIBLE);
	}
	
	public void showQRCode(byte[] qrBitmapByte) {
		
		// A null buffer is ignored without setting the flag, so showScanedInfo and hideQRCode then
		// do nothing. If the bytes cannot be decoded, the bitmap is null: the view shows nothing,
		// but the flag is still set.
		if(isQRCodeShowing || qrBitmapByte == null) return;
		qrCodeIm.setVisibility(View.VISIBLE);
		Bitmap qrBitmap=BitmapFactory.decodeByteArray(qrBitmapByte,0,qrBitmapByte.length);
		qrCodeIm.setImageBitmap(qrBitmap);
		isQRCodeShowing = true;
		tipsTv.setText("请用手机微信扫描二维码登录");
	}
	
	public void showScanedInfo() {
		
		if(!isQRCodeShowing) return;
		// Only the tip text changes; the QR image stays visible until hideQRCode is called.
		tipsTv.setText("请在手机上完成授权操作");
	}
	
	public void hideQRCode() {
		
		if(!isQRCodeShowing) return;
		isQRCodeShowing = false;
		
		qrCodeIm.setVisibility(View.INVISIBLE);
		// Clears the tip as well, so no scan instruction is left behind after the result arrives.
		tipsTv.setText("");
	}
	
	
}
