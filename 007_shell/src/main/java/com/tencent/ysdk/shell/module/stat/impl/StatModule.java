/*
 * Sets up beacon statistics for the SDK and sends events through them. init reads the app id,
 * channel id and version from YSDKSystem, loads the YSDK_BEACON_SWITCH config into useBeacon and
 * turns device-identifier collection off. Only when the switch is on does it also configure
 * UserAction, load the native libraries and register a login listener that sets the beacon user
 * id. BeaconReport is started either way. While useBeacon is true, reportEvent sends each event
 * twice, once to the app-id channel and once to the tunnel keyed by TUNNEL_APPKEY.
 */
package com.tencent.ysdk.shell.module.stat.impl;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.TunnelInfo;
import com.tencent.beacon.upload.UploadStrategy;
import com.tencent.ydkbeacon.event.open.BeaconConfig;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.stat.StatInterface;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.Map;

public class StatModule extends Module implements StatInterface {
    // YSDK 灯塔通道 AppKey
    public static final String TUNNEL_APPKEY = "YOUR_BEACON_APP_KEY";

    public static final String TAG = "YSDK SModule";
    private Context context = null;
    private String appId = null;
    private String channelId = null;

    // 开关打开，指打开YSDK-SDK灯塔的所有功能
    private boolean useBeacon = true;

    private static final String LIB_YDKQMP = "libydkqmp.so";
    private static final String LIB_YDKQIMEI = "libQimei.so";

    /**
     * Registered with UserApi in init, and only while beacon is on. Each non-null login result
     * passes its open_id to UserAction.setUserID.
     */
    private class UserInnerLoginListenerImp implements UserInnerLoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret != null) {

                if (useBeacon) {
                    UserAction.setUserID(ret.open_id);
                } else {
                    Logger.w(TAG, "beacon module is closed!");
                }
            }
        }
    }

    public StatModule() {
        name = "stat";
    }

    @Override
    public void init() {
        super.init();

        context = YSDKSystem.getInstance().getApplicationContext();

        appId = YSDKSystem.getInstance().getQQAppId();

        channelId = YSDKSystem.getInstance().getChannelId();

        useBeacon = Config.isSwitchEnabled("YSDK_BEACON_SWITCH", true);
        // Runs before the switch is checked, so MAC, IMEI, Android ID and process-info collection
        // are turned off on both UploadStrategy and BeaconReport whether or not beacon is enabled.
        switchBeaconStrategy(false);
        if (false == useBeacon) {
            Logger.w(TAG, "stat module is closed!");
        } else {
            UserTips.showBeaconErrorTips();

            if (YSDKSystem.getInstance().isDebug()) {
                UserAction.setLogAble(true, true);
            } else {
                UserAction.setLogAble(false, false);
            }
            // If a library fails to load, the error is logged and a self-check tip is shown; init
            // still carries on with the rest of the setup.
            checkBeaconSo();

            UserAction.setCollectImei(false);
            UserAction.setCollectMAC(false);
            UserAction.setCollecProcessInfo(false);

            // 在YSDK中取开发者发布的版本号
            UserAction.setAppVersion(YSDKSystem.getInstance().getVersion());

            UserAction.initUserAction(context);
            // A failure while setting the app key is logged and swallowed, so the channel id,
            // listener and tunnel are still set up.
            try {
                UserAction.setAppKey(appId);
            } catch (Exception e) {
                Logger.d(TAG, "UserAction setAppKey error");
                e.printStackTrace();
            }

            UserAction.setChannelID(channelId);

            UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
            UserAction.registerTunnel(new TunnelInfo(TUNNEL_APPKEY));
        }

        // Runs even when useBeacon is false, so BeaconReport is started on every init with the
        // tunnel key.
        initBeaconReport4ForQimei36();
    }

    private void checkBeaconSo() {
        // versionName is only written to the debug log here.
        String versionName = YSDKSystem.getInstance().getVersion();
        Logger.d(TAG, "versionName = " + versionName);

        try {
            YSDKSystem.getInstance().loadPluginSo(LIB_YDKQMP);
        } catch (UnsatisfiedLinkError e) {
            Logger.e(TAG, e);
            UserTips.showBeaconSoSelfCheck(LIB_YDKQMP);
        }

        try {
            YSDKSystem.getInstance().loadPluginSo(LIB_YDKQIMEI);
        } catch (UnsatisfiedLinkError e) {
            Logger.e(TAG, e);
            UserTips.showBeaconSoSelfCheck(LIB_YDKQIMEI);
        }
    }

    private void initBeaconReport4ForQimei36() {
        // The config turns off IMEI, MAC and process-info collection, in line with the
        // switchBeaconStrategy(false) call made earlier in init.
        BeaconConfig beaconConfig = BeaconConfig.builder().collectIMEIEnable(false).collectMACEnable(false).collectProcessInfoEnable(false).build();
        if (YSDKSystem.getInstance().isDebug()) {
            BeaconReport.getInstance().setLogAble(true);
        } else {
            BeaconReport.getInstance().setLogAble(false);
        }
        BeaconReport.getInstance().setAppVersion(YSDKSystem.getInstance().getVersion());
        BeaconReport.getInstance().start(context, TUNNEL_APPKEY, beaconConfig);
    }

    @Override
    public boolean reportEvent(String eventName, Map<String, String> commonParams, boolean isRealTime) {
        // Short form: reports a successful event with elapse and size both -1 and null event
        // parameters.
        return this.reportEvent(eventName, true, -1, -1, commonParams, null, isRealTime);
    }

    @Override
    public boolean reportEvent(String eventName, boolean isSucceed, long elapse, long size, Map<String, String> commonParams, Map<String, String> eventParams, boolean isRealTime) {
        // While the switch is off, nothing reaches either channel and the caller gets false.
        if (!useBeacon) {
            Logger.w(TAG, "beacon module is closed!");
            return false;
        }
        // Debug-only trace of the event name, elapse and each common parameter. Any exception
        // while building it is printed and ignored, so the trace cannot stop the report.
        try {

            if (YSDKSystem.getInstance().isDebug()) {
                StringBuilder sb = new StringBuilder();
                sb.append("eventName:" + eventName);
                sb.append(";elapse:" + elapse);
                if (null != commonParams) {
                    for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                        sb.append(";Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    }
                }
                Logger.d(TAG, sb.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (YSDKSystem.getInstance().isDebug()) {
            Logger.d(TAG, "reportEvent: commonparams " + String.valueOf(commonParams));
        }
        // The return value comes from this call alone; the tunnel report that follows does not
        // change it.
        boolean result = UserAction.onUserAction(eventName, isSucceed, elapse, size, commonParams, isRealTime);

        this.reportTunelData(eventName, isSucceed, elapse, size, commonParams, eventParams, isRealTime);

        return result;
    }

    @Override
    public String getIMEI() {
        // Returns the empty string when reading the IMEI throws.
        String imei = "";
        try {
            imei = DeviceUtils.getImei(YSDKSystem.getInstance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    @Override
    public void switchBeaconStrategy(boolean value) {
        // false turns off MAC, IMEI, Android ID and process-info collection, and true turns all
        // four on. The value goes to UploadStrategy's static flags and to BeaconReport, so one
        // call covers both reporters.
        Logger.d(TAG, "switchBeaconStrategy " + value);

        UploadStrategy.IS_COLLECT_MAC = value;
        UploadStrategy.IS_COLLECT_IMEI = value;
        UploadStrategy.IS_PROCESS_INFO = value;
        UploadStrategy.IS_ANDROID_ID = value;
        BeaconReport.getInstance().setCollectMac(value);
        BeaconReport.getInstance().setCollectImei(value);
        BeaconReport.getInstance().setCollectAndroidID(value);
        BeaconReport.getInstance().setCollectProcessInfo(value);
    }

    private void reportTunelData(String eventName, boolean isSucceed, long elapse, long size, Map<String, String> commonParams, Map<String, String> eventParams, boolean realTime) {
        // Removes every "YSDK_" and then every "ysdk" from the name; for example,
        // "YSDK_User_Role_Info" becomes "User_Role_Info". A null eventName throws
        // NullPointerException here, after the UserAction report has already been sent.
        String tunelEventName = eventName.replace("YSDK_", "").replace("ysdk", "");
        UserAction.onUserActionToTunnel(TUNNEL_APPKEY, tunelEventName, isSucceed, elapse, size, commonParams, realTime, false);
    }
}
