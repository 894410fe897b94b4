/*
 * Fetches SDK settings from the cloud service and passes the returned configuration text to
 * IniConfigReader. pullCloudSettings builds a CloudRequestParams for one of two scenes. Scene 0
 * sends app, channel, device and version data plus an MD5 of the native YSDK library. Scene 1
 * sends the logged-in account's open id, platform and registration channel. Each request goes
 * through RequestDispatcher with a CloudResponseCallback that keeps its params, so the reply is
 * parsed under that request's platform and open id.
 */
package com.tencent.ysdk.module.cloud.impl;

import android.content.Context;
import android.os.Build;

import com.tencent.ysdk.framework.config.IniConfigReader;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.request.RequestDispatcher;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.DeviceUtil;
import com.tencent.ysdk.libware.util.Md5Util;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.bugly.BuglyApi;
import com.tencent.ysdk.module.cloud.impl.request.CloudRequest;
import com.tencent.ysdk.module.cloud.impl.request.CloudRequestParams;
import com.tencent.ysdk.module.cloud.impl.request.CloudResponse;
import com.tencent.ysdk.module.stat.StatApi;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudSettings
{
    private volatile static CloudSettings instance = null;

    /**
     * Computed once per instance from java.library.path; getSoMd5 uses it as the last place to
     * look for the library.
     */
    private final String[] libPaths = getLibPaths();

    public static CloudSettings getInstance()
    {
        if (null == instance)
        {
            synchronized (BuglyApi.class)
            {
                if (null == instance)
                {
                    instance = new CloudSettings();
                }
            }
        }

        return instance;
    }

    private CloudSettings()
    {
        // Registering here means scene-1 pulls are tied to login events only after the singleton
        // has been created.
        UserApi.setUserInnerListener(new CloudLoginListener());
    }

    /**
     * Scene 0 is a device and app report and scene 1 is an account report; any other value sends
     * nothing, and appId is set for both.
     */
    public void pullCloudSettings(int scene)
    {
        Logger.debug("YSDK Settings", "pullCloudSettings：" + scene);

        CloudRequestParams params = new CloudRequestParams();
        params.appId = YsdkCore.getInstance().getQqAppId();
        switch (scene)
        {
            case 0:
                params.type = 0;
                // Hash of the native library file, or an empty string when no copy can be found
                // (see getSoMd5).
                params.soMd5 = getSoMd5();
                params.channelId = YsdkCore.getInstance().getChannelId();
                params.deviceInfo = DeviceUtil.getDeviceInfo();
                params.qImei = StatApi.getQImei();
                params.deviceCode = String.valueOf(DeviceUtil.getDeviceCode());
                params.systemInfo = DeviceUtil.getSystemInfo();
                params.sdkVersion = YsdkCore.getInstance().getSdkVersion();
                params.versionName = YsdkCore.getInstance()
                        .getVersionName();
                params.versionCode = YsdkCore.getInstance()
                        .getVersionCode();
                params.deviceDetail = DeviceUtil
                        .getDeviceDetail(YsdkCore.getInstance()
                                .getActivity());

                // The callback holds these params so the response handler can read platform and
                // openId; this scene does not set them, so IniConfigReader.init receives whatever
                // values CloudRequestParams gives them by default.
                CloudResponseCallback callback = new CloudResponseCallback(params);
                CloudRequest request = new CloudRequest(params, callback);

                RequestDispatcher.getInstance().post(request);

                break;
            case 1:

                params.type = 1;
                UserLoginRet loginRet = UserApi.getInstance()
                        .getLoginRecord();
                // Only a successful login record (ret 0) is sent; otherwise scene 1 posts nothing.
                if (0 == loginRet.ret)
                {
                    params.openId = loginRet.open_id;
                    params.platform = loginRet.platform;
                    params.regChannel = loginRet.getRegChannel();

                    callback = new CloudResponseCallback(params);
                    request = new CloudRequest(params, callback);

                    RequestDispatcher.getInstance().post(request);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Finds the YSDK native library and returns its file MD5, or "" if no copy exists. It tries
     * the app's nativeLibraryDir first, then the class loader's findLibrary. If that path does not
     * exist, it walks each java.library.path entry in order and takes the first that exists.
     */
    public String getSoMd5()
    {
        Logger.debug("YSDK Settings", "getSoMd5");

        String nativeLibDir = "";
        
        try {
        	 // ApplicationInfo.nativeLibraryDir exists from API level 9, so older devices go
        	 // straight to the class loader lookup; an exception is handled like an absent
        	 // directory.
        	 if (Build.VERSION.SDK_INT > 8)
             {
                 //读取so库的路径
                 Context tempContext = YsdkCore.getInstance().getContext();
                 nativeLibDir = tempContext.getApplicationInfo().nativeLibraryDir;
             }
		} catch (Exception e) {
			nativeLibDir = "";
			e.printStackTrace();
		}
       

        String soLibPath = "";

        if (null != nativeLibDir && !nativeLibDir.equals(""))
        {
            // mapLibraryName adds the platform prefix and suffix; for example, "YSDK" becomes
            // "libYSDK.so" on Android.
            soLibPath = nativeLibDir + "/" + System.mapLibraryName("YSDK");
        }
        else
        {
            PathClassLoader clzLoader = (PathClassLoader) YsdkCore.getInstance().getActivity().getClassLoader();
            soLibPath = clzLoader.findLibrary("YSDK");
        }

        File file = new File(soLibPath);
        Logger.error("YSDK Settings", file.exists());
        
        if (!file.exists()) {
            String soName = System.mapLibraryName("YSDK");
            Logger.debug("YSDK Settings", soName.toString());
            
            List<String> tempList = new ArrayList<String>();
            for (String libPath : libPaths)
            {
                // libPaths entries already end in "/", so "/system/lib/" plus "libYSDK.so" gives
                // "/system/lib/libYSDK.so".
                String tempLibPath = libPath + soName;
                tempList.add(tempLibPath);
                if (new File(tempLibPath).exists())
                {
                    file = new File(tempLibPath);
                    // Stops at the first existing copy, so earlier path entries take precedence.
                    break;
                }
            }
        }
        
        Logger.debug("YSDK Settings", file.toString());    
        String soMd5 = null != file && file.exists() ? Md5Util.getFileMd5(file) : "";
        Logger.debug("YSDK Settings", soMd5);

        return soMd5;
    }

    /**
     * Splits java.library.path on ':' and makes each entry end in '/', so a file name can be
     * appended directly; returns null when the property is unset.
     */
    private static String[] getLibPaths()
    {
        final String property = System.getProperty("java.library.path");
        if (property == null)
        {
            return null;
        }
        final String[] paths = property.split(":");

        for (int i = 0; i < paths.length; ++i)
        {
            if (!paths[i].endsWith("/"))
            {
                paths[i] += "/";
            }
        }

        return paths;
    }

    private class CloudLoginListener implements UserLoginListener
    {

        @Override
        public void onLogin(UserLoginRet loginRet)
        {
            // Pulls account settings only for a successful login (ret 0) whose flag is also 0;
            // other results are ignored.
            if (0 == loginRet.ret && 0 == loginRet.flag)
            {
                pullCloudSettings(1);
            }
        }

    }

    private class CloudResponseCallback implements RequestCallback
    {
        /**
         * The params the request was built from, kept so the parsed config is tied to their
         * platform and open id.
         */
        private CloudRequestParams request = null;

        public CloudResponseCallback(CloudRequestParams request)
        {
            this.request = request;
        }

        @Override
        public void onResponse(Object obj)
        {
            CloudResponse response = (CloudResponse) obj;

            Logger.info(response.toString());
            // Config is applied only when ret is 0 and sdk_conf is non-empty; init receives the
            // platform and open id before parseConfig reads the text.
            if (0 == response.ret && !StringUtil.isEmpty(response.sdkConf))
            {
                Logger.debug("YSDK Settings", "parse config");
                IniConfigReader.getInstance().init(request.platform, request.openId);
                IniConfigReader.getInstance().parseConfig(response.sdkConf);
            }
        }
    }
}
