/*
 * Builds and sends the pull-config request for the start or login scene. At start it also runs the
 * wake-up check from locally stored config and shared-preference counters.
 * PullConfigResponesHandler holds the request parameters, so a response can apply the returned
 * config under the right platform and openid and then report a stat event. getSoMd5 finds the
 * app's YSDK native library through several fallbacks and hashes it; initLibPaths prepares the
 * last fallback's directory list once per instance.
 */
package com.tencent.ysdk.shell.module.cloud.impl;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequest;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequestPara;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigResponse;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.LastWakeUpInfo;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpManager;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpTaskParameter;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSettingsManager {
	
	private static final String TAG = "YSDK Settings";
	private static final String YSDK_SO_NAME = "YSDK";

	private static volatile CloudSettingsManager instance = null;
	
	/**
	 * Holds the java.library.path entries, each with a trailing slash. The value is null when that
	 * property is unset.
	 */
	private final String[] mLibPaths = initLibPaths();

	public static CloudSettingsManager getInstance() {
		if (null == instance) {
			synchronized (CloudSettingsManager.class) {
				if (null == instance) {
					instance = new CloudSettingsManager();
				}
			}
		}
		return instance;
	}

	private CloudSettingsManager() {
		// Obtaining the singleton also registers a listener that pulls again after a successful
		// login.
		UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
	}

	private class UserInnerLoginListenerImp implements UserInnerLoginListener {
		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			// Both ret and flag must be 0 before a login pull starts.
			if (0 == ret.ret) {
				if (0 == ret.flag) {
					pullCloudSettings(CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN);
				}
			}
		}
	}

	/**
	 * Every request carries appid. The start scene fills in device, app and so-file details and
	 * then runs the wake-up step. The login scene sends only when the stored login record has flag
	 * 0. Any other scene value does nothing.
	 */
	public void pullCloudSettings(int sence) {
		Logger.d(TAG, "pullCloudSettings：" + sence);

		PullConfigRequestPara tempPara = new PullConfigRequestPara();
		tempPara.appid = YSDKSystem.getInstance().getQQAppId();
		switch (sence) {
		case CloudSettingApiImpl.PULL_CLOUD_SCENE_START:
			tempPara.scene = CloudSettingApiImpl.PULL_CLOUD_SCENE_START;
			tempPara.soMd5 = getSoMd5();
			tempPara.channel = YSDKSystem.getInstance().getChannelId();
			tempPara.productModel = DeviceUtils.getModel();
			tempPara.qimei = StatApi.getQImei();
			tempPara.qimei36 = DeviceUtils.getQImei36();
			tempPara.os = String.valueOf(DeviceUtils.getOS());
			tempPara.osVersion = DeviceUtils.getSystemVersion();
			tempPara.sdkVersion = YSDKSystem.getInstance().getVersion();
			tempPara.appVersionName = YSDKSystem.getInstance().getGameVersionName();
			tempPara.appVersionCode = YSDKSystem.getInstance().getGameVersionCode();
			tempPara.apn = APNUtil.getApnName(YSDKSystem.getInstance()
					.getApplicationContext());
			
			PullConfigResponesHandler tempHandle = new PullConfigResponesHandler(tempPara);
			PullConfigRequest request = new PullConfigRequest(tempPara, tempHandle);
			// For the start scene, the wake-up step runs right after the request is handed to the
			// server, and only in this branch.
			YSDKServer.getInstance().doRequest(request);
			
			pullCloudSettingsAfterStart();

			break;
		case CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN:
			tempPara.scene = CloudSettingApiImpl.PULL_CLOUD_SCENE_LOGIN;
			UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
			// When no user is logged in, no request is sent, so no stat event follows either.
			if (0 == loginRet.flag) {
				tempPara.openid = loginRet.open_id;
				tempPara.platform = loginRet.platform;
				tempPara.regChannel = loginRet.getRegChannel();
				
				// tempHandle and request are declared in the START case; all switch cases share
				// one scope, so here they are assigned again rather than redeclared.
				tempHandle = new PullConfigResponesHandler(tempPara);
				request = new PullConfigRequest(tempPara, tempHandle);
				YSDKServer.getInstance().doRequest(request);
			}
			break;
		default:
			break;
		}

	}

	private void pullCloudSettingsAfterStart() {
		Logger.d(TAG, "pullCloudSettingsAfterStart");

		// The switch counts as open only when the value is exactly 1; a missing key reads 0, so it
		// is off.
		int switchState = Config.readConfig("YSDK_WAKE_SWITCH", 0);
		boolean isSwitchOpen = (switchState == 1);
		int wakeTimes = Config.readConfig("YSDK_WAKE_TIMES", 3);
		int wakeRetryTimes = Config.readConfig("YSDK_WAKE_RETRY_TIMES", 3);
		// With the key unset, the default string parses to Long.MAX_VALUE.
		String tempYybMinVer = Config.readConfig("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE));
		long yybMinVer = CommonUtils.parseLong(tempYybMinVer, Long.MAX_VALUE);
		// Defaults of 0 stand for no earlier wake-up; the casts rely on these keys holding a Long
		// and an Integer.
		long lastWakeTimeStamp = (Long)AppSharePreferenceMgr.get("KEY_LAST_WAKE_TIME_STAMP", 0l);
		int lastWakeCount = (Integer)AppSharePreferenceMgr.get("KEY_LAST_WAKE_COUNT", 0);

    	PackageInfo myAppPackageInfo = APKListUtils.checkAppInstalled(YSDKSystem.getInstance().getApplicationContext(), "com.tencent.android.qqdownloader");

    	LastWakeUpInfo lastWakeUpInfo = new LastWakeUpInfo(lastWakeTimeStamp, lastWakeCount);
    	// Bundles the config limits, the package lookup result and the last wake-up record for
    	// WakeUpManager to evaluate.
    	WakeUpTaskParameter parameter = new WakeUpTaskParameter(isSwitchOpen, wakeTimes, wakeRetryTimes, yybMinVer, myAppPackageInfo, lastWakeUpInfo);

		WakeUpManager.getInstance().wakeUp(parameter);
	}
	
	private class PullConfigResponesHandler implements HttpResponseHandler<PullConfigResponse>{
		/**
		 * Keeps the sent parameters so the response can use their scene, platform and openid.
		 */
		private PullConfigRequestPara mRequestPara = null;
		public PullConfigResponesHandler(PullConfigRequestPara tempPara) {
			mRequestPara = tempPara;
		}

		@Override
		public void onResponse(PullConfigResponse response) {
			
			Logger.d(response.toString());
			// Config is applied only when ret is 0 and the config text is not empty.
			// initSpecialConfig runs before parseCloudConf.
			if (0 == response.ret) {
				if (!YSDKTextUtils.ckIsEmpty(response.mConfigInfo)) {
					Logger.d(TAG, "parse config");
					ConfigManager.getInstance().initSpecialConfig(mRequestPara.platform, mRequestPara.openid);
					ConfigManager.getInstance().parseCloudConf(response.mConfigInfo);
				}
			}
			// A stat event is reported for every response, whether it succeeded or not.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("scene", String.valueOf(mRequestPara.scene));
			UserLoginRet ret = UserApi.getInstance().getLoginRecord();
			// A logged-in user is reported with the current record's platform and openid;
			// otherwise the request's platform is used with an empty openid.
			if (0 == ret.flag) {
				StatHelper.reportApiEventWithDeviceInfo("YSDK_CLOUD", response.flag, response.msg, ret.platform, 
						ret.open_id, map, System.currentTimeMillis(), false);
			} else {
				StatHelper.reportApiEventWithDeviceInfo("YSDK_CLOUD", response.flag, response.msg, mRequestPara.platform, 
						"", map, System.currentTimeMillis(), false);
			}
		}
	}
	
	/**
	 * 获取so文件的md5字段
	 *
	 * @return 返回类型：String，返回md5字段
	 */
	public String getSoMd5() {
		// Lookup order is nativeLibraryDir first, then the activity class loader's findLibrary,
		// then each java.library.path directory. The result is the file's MD5, or an empty string
		// when nothing is found.
		Logger.d(TAG, "getSoMd5");
		String filepath = "";
		try {
			// ApplicationInfo.nativeLibraryDir exists from API level 9, hence the check on the SDK
			// level.
			if (Build.VERSION.SDK_INT > 8) {
				filepath = YSDKSystem.getInstance().getApplicationContext()
						.getApplicationInfo().nativeLibraryDir;
			}
		} catch (Exception e) {
			e.printStackTrace();
			filepath = "";
		}

		// An empty directory, whether from an old SDK level or a thrown exception, falls back to
		// asking the class loader.
		if (null == filepath || filepath.equals("")) {
			PathClassLoader pathClassLoader = (PathClassLoader) YSDKSystem.getInstance().getActivity()
					.getClassLoader();
			filepath = pathClassLoader.findLibrary(YSDK_SO_NAME);
		} else {
			// For example, a directory "/data/app/x/lib/arm" becomes
			// "/data/app/x/lib/arm/libYSDK.so" on Android.
			filepath += "/" + System.mapLibraryName(YSDK_SO_NAME);
		}

		File soFile = new File(filepath);
		Logger.d(TAG, soFile.exists());
		// The first search-path directory that holds the file wins.
		if (!soFile.exists()) {
			String filename = System.mapLibraryName(YSDK_SO_NAME);
			Logger.d(TAG, filename.toString());
			List<String> candidates = new ArrayList<String>();
			// Library file name is platform-dependent, although it's ".so" in
			// most cases.
			for (String path : mLibPaths) {
				String candidate = path + filename;
				candidates.add(candidate);
				if (new File(candidate).exists()) {
					soFile = new File(candidate);
					break;
				}
			}
		}

		Logger.d(TAG, soFile.toString());
		String md5 = "";
		// Hashing runs only on a file that exists.
		if (null != soFile && soFile.exists()) {
			md5 = MD5.getFileMD5(soFile);
		} else {
			md5 = "";
		}

		Logger.d(TAG, md5);
		return md5;
	}
	  /**
     * Init lib dirs.
     */
    private static String[] initLibPaths() {
        // For example, "/system/lib:/vendor/lib/" becomes ["/system/lib/", "/vendor/lib/"], so a
        // file name can simply be appended.
        final String javaLibraryPath = System.getProperty("java.library.path");
        if (javaLibraryPath == null) {
            return null;
        }
        String[] paths = javaLibraryPath.split(":");
        for (int i = 0; i < paths.length; i++) {
            if (!paths[i].endsWith("/")) {
                paths[i] += "/";
            }
        }
        return paths;
    }
}
