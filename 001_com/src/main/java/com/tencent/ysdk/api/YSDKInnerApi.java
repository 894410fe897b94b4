/*
 * Static entry points that log each call and forward it to the SDK's singletons, which cover
 * system lifecycle, login, pay, share, stats, anti-addiction and device info. Most methods are
 * one-line delegations. Many wrap the call in try/catch, so an exception is printed and turned
 * into a default result instead of reaching the game: false, an empty string, or a failure
 * callback. logout and the sensitive-permission switch each fan one call out to several modules in
 * a fixed order. The static tbsInited flag is shared with the background X5 setup task, and
 * initTbs stops scheduling that task once the flag is set.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.device.DeviceInfo;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskExecutor;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.shell.framework.YSDKPlayer;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.bugly.BuglyApi;
import com.tencent.ysdk.shell.module.hades.HadesApi;
import com.tencent.ysdk.shell.module.pay.PayApi;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;

final class YSDKInnerApi {
    /**
     * Written by the X5 setup task when its view-init callback fires, and read by initTbs to
     * decide whether to schedule setup.
     */
    static boolean tbsInited;

    /**
     * Forwards the host Activity's onCreate to YSDKSystem only. onResume, onPause and onDestroy
     * below follow the same pattern.
     */
    public static void onCreate(Activity activity) {
        Logger.info("YSDK", "onCreate");
        YSDKSystem.getInstance().onCreate(activity);
    }

    public static void onResume(Activity activity) {
        Logger.info("YSDK", "onResume");
        YSDKSystem.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        Logger.info("YSDK", "onPause");
        YSDKSystem.getInstance().onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        Logger.info("YSDK", "onDestroy");
        YSDKSystem.getInstance().onDestroy(activity);
    }

    public static void handleIntent(Intent intent) {
        Logger.info("YSDK", "handleIntent");
        YSDKSystem.getInstance().handleIntent(intent);
    }

    /**
     * The result goes to YSDKSystem, then UserApi, then ShareApiImpl. Each module therefore sees
     * every request code, whichever module started the request.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent pData) {
        Logger.info("YSDK", "onActivityResult");
        YSDKSystem.getInstance().onActivityResult(requestCode, resultCode, pData);
        UserApi.getInstance().onActivityResult(requestCode, resultCode, pData);
        ShareApiImpl.getInstance().onActivityResult(requestCode, resultCode, pData);
    }

    /**
     * The version string comes from YSDKSystem; nothing is cached here.
     */
    public static String getVersion() {
        Logger.info("YSDK", "getVersion");
        return YSDKSystem.getInstance().getVersion();
    }

    public static String getChannelId() {
        Logger.info("YSDK", "getChannelId");
        return YSDKSystem.getInstance().getChannelId();
    }

    public static String getRegisterChannelId() {
        Logger.info("YSDK", "getRegisterChannelId");
        return UserApi.getInstance().getRegisterChannelId();
    }

    /**
     * Platform checks are answered by YSDKSystem, not UserApi, even though login goes through
     * UserApi.
     */
    public static boolean isPlatformInstalled(ePlatform platform) {
        Logger.info("YSDK", "isPlatformInstalled");
        return YSDKSystem.getInstance().isPlatformInstalled(platform);
    }

    public static String getPlatformAppVersion(ePlatform platform) {
        Logger.info("YSDK", "getPlatformAppVersion");
        return YSDKSystem.getInstance().getPlatformAppVersion(platform);
    }

    public static void setUserListener(UserListener listener) {
        Logger.info("YSDK", "setUserListener");
        UserApi.getInstance().setUserListener(listener);
    }

    public static void login(ePlatform platform) {
        Logger.info("YSDK", "login");
        UserApi.getInstance().login(platform);
    }

    public static void logout() {
        Logger.info("YSDK", "logout");
        // The logout click is reported before any state is cleared.
        StatHelper.reportEventData("YSDK_User_Logout", 0, "logout", null, System.currentTimeMillis(), true, StatConstants.EventType.Click, "");
        // The anti-addiction play session is closed while the user is still logged in, and its
        // boolean result is ignored here.
        setAntiAddictGameEnd();
        YSDKPlayer.getInstance().logout();
        UserApi.getInstance().logout();
        // Visitor state is cleared last, after both player and user logout.
        AntiAddictionApi.getInstance().setVisitorState(false);
    }

    public static int getLoginRecord(UserLoginRet userLoginRet) {
        Logger.info("YSDK", "getLoginRecord");
        return UserApi.getInstance().getLoginRecord(userLoginRet);
    }

    /**
     * Reads pf_key from the record returned by the no-argument getLoginRecord. getPf below reads
     * pf the same way.
     */
    public static String getPfKey() {
        Logger.info("YSDK", "getPfKey");
        return UserApi.getInstance().getLoginRecord().pf_key;
    }

    public static int getLoginRecordWithAutoLogin(UserLoginRet userLoginRet) {
        Logger.info("YSDK_LOGIN", "getLoginRecordWithAutoLogin");
        int loginRecord = getLoginRecord(userLoginRet);
        // flag is read without a null check, so userLoginRet must be non-null. With flag 0 the
        // value from getLoginRecord is returned unchanged. With a nonzero flag and a valid free
        // auto-login, the result is replaced by loginBeforeCheck on the remembered login platform.
        if (userLoginRet.flag != 0 && FreeLoginManager.getInstance().isFreeAutoLoginValid()) {
            Logger.debug("YSDK_LOGIN", "start getLoginRecordWithAutoLogin");
            loginRecord = FreeLoginManager.getInstance().loginBeforeCheck(FreeLoginManager.getInstance().getLoginPlatform(), userLoginRet);
        }
        return loginRecord;
    }

    public static String getPf() {
        Logger.info("YSDK", "getPf");
        return UserApi.getInstance().getLoginRecord().pf;
    }

    public static boolean switchUser(boolean notifyComplete) {
        Logger.info("YSDK", "switchUser");
        return UserApi.getInstance().switchUser(notifyComplete);
    }

    /**
     * Same as the two-argument form with a null listener.
     */
    public static void queryUserInfo(ePlatform platform) {
        Logger.info("YSDK", "queryUserInfo");
        UserApi.getInstance().queryUserInfo(platform, null);
    }

    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        Logger.info("YSDK", "queryUserInfo");
        UserApi.getInstance().queryUserInfo(platform, listener);
    }

    public static void reportEvent(String eventCode, HashMap<String, String> eventData, boolean realTime) {
        Logger.info("YSDK", "reportEvent");
        StatApi.getInstance().reportEvent(eventCode, eventData, realTime);
    }

    public static void setBuglyListener(BuglyListener listener) {
        Logger.info("YSDK", "setBuglyListener");
        BuglyApi.getInstance().setBuglyListener(listener);
    }

    public static void recharge(String zoneId, String aspid, boolean remember, byte[] resevInfo, String extendInfo, PayListener pListener) {
        Logger.info("YSDK", "recharge");
        PayApi.getInstance().recharge(zoneId, aspid, remember, resevInfo, extendInfo, pListener);
    }

    public static void buyGoods(String offerId, String aspid, boolean remember, byte[] resevInfo, String extendInfo, PayListener pListener) {
        Logger.info("YSDK", "buyGoods");
        // Calls PayApi.bugGoods with the same arguments in the same order.
        PayApi.getInstance().bugGoods(offerId, aspid, remember, resevInfo, extendInfo, pListener);
    }

    public static void buyGoods(String offerId, PayItem item, String aspid, byte[] resevInfo, boolean softMp, String mpNum, String extendInfo, PayListener pListener) {
        Logger.info("YSDK", "buyGoods");
        PayApi.getInstance().buyGoods(offerId, item, aspid, resevInfo, softMp, mpNum, extendInfo, pListener);
    }

    /**
     * Single-object form of buyGoods, with the purchase details carried in para.
     */
    public static void buyGoods(PayBuyGoodsPara para, PayListener pListener) {
        Logger.info("YSDK", "buyGoods");
        PayApi.getInstance().buyGoods(para, pListener);
    }

    public static String getPayProductId(boolean zone, PayItem item, String mpNum, String zoneId) {
        Logger.info("YSDK", "getPayProductId");
        return PayApi.getInstance().getPayProductId(zone, item, mpNum, zoneId);
    }

    public static void setScreenCapturer(IScreenImageCapturer screenImageCapturer) {
        Logger.info("YSDK", "setScreenCapturer");
        // The exception is printed and the call returns normally, so the caller is not told the
        // capturer was not set.
        try {
            ShareApiImpl.getInstance().setScreenCapturer(screenImageCapturer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAntiAddictListener(AntiAddictListener antiAddictListener) {
        Logger.info("YSDK", "setAntiAddictListener");
        try {
            AntiAddictionApi.getInstance().setAntiAddictListener(antiAddictListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        Logger.info("YSDK", "setRegisterWindowCloseListener");
        try {
            AntiAddictionApi.getInstance().setRegisterWindowCloseListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are printed and reported as false, so a false result cannot tell a refused start
     * from a failure.
     */
    public static boolean setAntiAddictGameStart() {
        Logger.info("YSDK", "setAntiAddictGameStart");
        try {
            return AntiAddictionApi.getInstance().setGameStart();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Logs through both android.util.Log and Logger. logout also calls this method and ignores the
     * result.
     */
    public static boolean setAntiAddictGameEnd() {
        Log.d("YSDK", "setAntiAddictGameEnd");
        Logger.info("YSDK", "setAntiAddictGameEnd");
        try {
            return AntiAddictionApi.getInstance().setGameEnd();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void reportAntiAddictExecute(AntiAddictRet msg, long id) {
        Logger.info("YSDK", "reportAntiAddictExecute");
        try {
            // msg and id are passed through unchanged, and any exception is printed and swallowed.
            AntiAddictionApi.getInstance().reportExecuteInstruction(msg, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        Logger.info("YSDK", "setAntiAddictLogEnable");
        try {
            AntiAddictionApi.getInstance().setLogEnable(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A false result means either not a visitor or that the lookup threw.
     */
    public static boolean isVisitorState() {
        Logger.info("YSDK", "isVisitorState");
        try {
            return AntiAddictionApi.getInstance().isVisitorState();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void reportGameRoleInfo(String roleId, String roleName, String roleLevel, String partyName, long pvpScore, long powerScore, long vipLevel, HashMap<String, String> defineReport) {
        Logger.info("YSDK", "reportGameRoleInfo");
        try {
            // Calls the static UserApi.reportGameRoleInfo rather than going through getInstance.
            // The scores and VIP level are passed through as given.
            UserApi.reportGameRoleInfo(roleId, roleName, roleLevel, partyName, pvpScore, powerScore, vipLevel, defineReport);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getQImei() {
        Logger.info("YSDK", "getQImei");
        // The empty string is returned only when DeviceInfo throws; a null from DeviceInfo passes
        // through unchanged. getQImei36 below does the same.
        String str = "";
        try {
            return DeviceInfo.getQImei();
        } catch (Exception e) {
            return str;
        }
    }

    public static String getQImei36() {
        Logger.info("YSDK", "getQImei36");
        String str = "";
        try {
            return DeviceInfo.getQImei36();
        } catch (Exception e) {
            return str;
        }
    }

    public static void queryCertification(QueryCertificationCallback callback) {
        Logger.info("YSDK", "queryCertification");
        try {
            AntiAddictionApi.getInstance().queryCertification(callback);
        } catch (Exception e) {
            // On an exception the callback receives code -1 through the normal callback path.
            // callback must be non-null, since this failure path calls it directly.
            callback.onQueryCertification(new CertificationRect(-1, "query certification fail"));
        }
    }

    public static void setMainActivity(String activityName) {
        Logger.info("YSDK", "setMainActivity");
        YSDKSystem.getInstance().setMainActivity(activityName);
    }

    public static void setNotchSupport(boolean enable) {
        Logger.info("YSDK", "setNotchSupport " + enable);
        try {
            // A failure here is logged through Logger.logException rather than printed, and the
            // call returns normally.
            IconManager.getInstance().setOverlayEnabled(enable);
        } catch (Exception e) {
            Logger.logException("YSDK", e);
        }
    }

    /**
     * One switch drives device info, Beacon MAC and IMEI collection, and X5 setup. HadesApi starts
     * only when enable is true. This method makes no call to stop the X5 setup or HadesApi when
     * false is passed later.
     */
    public static void setSensitivePermissionSwitchStatus(boolean enable) {
        Logger.info("YSDK", "setSensitivePermissionSwitchStatus " + enable);
        DeviceInfo.setSensitivePermissionEnabled(enable);
        UserAction.setCollectMAC(enable);
        UserAction.setCollectImei(enable);
        // initTbs returns at once when enable is false or tbsInited is already true.
        initTbs(enable);
        if (enable) {
            HadesApi.startSCFPSDK();
        }
    }

    // Starts the X5 web core setup in the background once, and only while sensitive permissions are allowed.
    private static void initTbs(boolean enable) {
        if (!enable || tbsInited) {
            return;
        }
        // Setup runs on TaskExecutor instead of the caller's thread. tbsInited is set only later,
        // from the X5 callback, so a second true call before that callback schedules another task.
        TaskExecutor.getInstance().execute(new YSDKInnerApi$1());
    }

    public static void showDebugIcon(Activity activity) {
        Logger.info("YSDK", "showDebugIcon");
        // The debug view is shown on the Activity passed in, not on one held by YSDKSystem.
        DebugViewManager.getInstance().show(activity);
    }

    public static void sendConfigRequest() {
        Logger.info("YSDK", "sendConfigRequest");
        // The request is handed to YSDKSystem; nothing here waits for or reads its result.
        YSDKSystem.getInstance().sendConfigRequest();
    }
}
