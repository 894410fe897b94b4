/*
 * Gives callers one shared entry point for image and link sharing, screen capture, WX callback
 * checks and activity results, by forwarding each call to the module registered under the name
 * "share". getInstance looks that module up once, on first use, and keeps it in shareInterface.
 * Every other method checks that field and passes its arguments through unchanged. If the lookup
 * fails, shareInterface stays null for the life of the process and all calls do nothing, with
 * checkWXCallBack answering false.
 */
package com.tencent.ysdk.shell.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

@YSDKSupportVersion("1.3.7")
public class ShareApiImpl implements IShareApi {
	
	/**
	 * Volatile so that the unlocked read in getInstance cannot see a reference to an object whose
	 * fields are not yet written.
	 */
	private volatile static ShareApiImpl instance;
	/**
	 * Set only inside getInstance, before the instance is published; null means the share module
	 * was absent or of another type.
	 */
	private ShareInterface shareInterface = null;
	
	private ShareApiImpl() {
	}
	
	/**
	 * 得到分享单例实例
	 * @return 分享单例实例
	 */
	public static ShareApiImpl getInstance() {
		// The first check runs without the lock, so after creation each call costs only a volatile
		// read.
		if (instance == null) {
			synchronized (ShareApiImpl.class) {
				if (instance == null) {
					// The object is built and wired in a local before being stored in instance, so
					// no thread can obtain it while shareInterface is still unset.
					ShareApiImpl temp = new ShareApiImpl();
					ModuleManager mgr = ModuleManager.getInstance();
					// With no module manager the instance is still created and published without a
					// delegate, and the lookup is never retried.
					if (mgr != null) {
						Module module = mgr.getModuleByName("share");
						// A missing module, or one that does not implement ShareInterface, leaves
						// shareInterface null.
						if (module != null && module instanceof ShareInterface) {
							temp.shareInterface = (ShareInterface) module;
							Logger.d("YSDK_DOCTOR", "ShareApi");
						} else {
							Logger.d("YSDK_DOCTOR", "ShareApi module is bad");
						}
					}
					instance = temp;
				}
			}
		}
		return instance;
	}
	

	/**
	 * Like every method below, this drops the call without error or callback when no module was
	 * found.
	 */
	public void share(Bitmap bitmap, String title, String description, String extInfo) {
		if (shareInterface != null) {
			shareInterface.share(bitmap, title, description, extInfo);
		}
	}

	public void shareToQQFriend(Bitmap bmp, String title, String description, String extInfo) {
		if (shareInterface != null) {
			shareInterface.shareToQQFriend(bmp, title, description, extInfo);
		}
	}

	public void shareURLToQQFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {
		if (shareInterface != null) {
			shareInterface.shareURLToQQFriend(thumbURL, pageURL, title, description, extInfo);
		}		
	}

	public void shareToQZone(Bitmap bmp, String title, String description, String extInfo) {
		if (shareInterface != null) {
			shareInterface.shareToQZone(bmp, title, description, extInfo);
		}
	}

	public void shareURLToQZone(String thumbURL, String pageURL, String title, String description, String extInfo) {
		if (shareInterface != null) {
			shareInterface.shareURLToQZone(thumbURL, pageURL, title, description, extInfo);
		}
	}
	
	public void shareToWXFriend(Bitmap bmp, String title, String description, String extInfo) {
		if (shareInterface != null) {
			shareInterface.shareToWXFriend(bmp, title, description, extInfo);
		}
	}
	
	public void shareURLToWXFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {
		if (shareInterface != null) {
			shareInterface.shareURLToWXFriend(thumbURL, pageURL, title, description, extInfo);
		}
	}

	public void shareToWXTimeline(Bitmap bmp, String title, String description, String extInfo) {
		if (shareInterface != null) {
			shareInterface.shareToWXTimeline(bmp, title, description, extInfo);
		}
	}

	public void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String description, String extInfo) {
		if (shareInterface != null) {
			shareInterface.shareURLToWXTimeline(thumbURL, pageURL, title, description, extInfo);
		}
	}

	public void captureScreen() {
		if (shareInterface != null) {
			shareInterface.captureScreen();
		}
	}

	/**
	 * False is returned both when the module is absent and when the module itself answers false.
	 */
	public boolean checkWXCallBack(Intent intent) {
		boolean ret = false;
		if (shareInterface != null) {
			ret = shareInterface.checkWXCallBack(intent);
		}
		return ret;
	}

	@Override
	public void setScreenCapturer(IScreenImageCapturer screenImageCapturer) {
		if (shareInterface != null) {
			shareInterface.setScreenCapturer(screenImageCapturer);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareInterface != null) {
			shareInterface.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * With no module the callback is never stored, so it will never fire.
	 */
	public void regShareCallBack(ShareCallBack callBack) {
		if (shareInterface != null) {
			shareInterface.regShareCallBack(callBack);
		}		
	}
 
}
