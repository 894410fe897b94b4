/*
 * A stateless static facade the game calls for lifecycle, login, payment, reporting,
 * anti-addiction and setup work; every call passes to YSDKInnerApi with the same arguments, and
 * each String, int or boolean result comes back exactly as YSDKInnerApi gave it. There is no
 * check, default or catch here, so null arguments and thrown exceptions reach YSDKInnerApi and the
 * caller unchanged. Nothing in this class enforces an order of calls; any such rule lives beyond
 * these forwarders.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.util.HashMap;

/**
 * The game's entry point: each static method hands the call to YSDKInnerApi unchanged.
 */
public class YSDKApi {

    /**
     * This class hooks no Activity callbacks itself, so this and the other three lifecycle
     * forwarders run only when the game calls them from its own Activity.
     */
    public static void onCreate(Activity activity) {
        YSDKInnerApi.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        YSDKInnerApi.onResume(activity);
    }

    public static void onPause(Activity activity) {
        YSDKInnerApi.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        YSDKInnerApi.onDestroy(activity);
    }

    /**
     * The intent is passed on untouched, and nothing is read from it here.
     */
    public static void handleIntent(Intent intent) {
        YSDKInnerApi.handleIntent(intent);
    }

    /**
     * The request code, result code and data go through unchanged, so the codes keep whatever
     * meaning the caller's Activity gave them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent pData) {
        YSDKInnerApi.onActivityResult(requestCode, resultCode, pData);
    }

    /**
     * Nothing is cached here, so each call to this or the other string getters asks YSDKInnerApi
     * again.
     */
    public static String getVersion() {
        return YSDKInnerApi.getVersion();
    }

    public static String getChannelId() {
        return YSDKInnerApi.getChannelId();
    }

    public static String getRegisterChannelId() {
        return YSDKInnerApi.getRegisterChannelId();
    }

    /**
     * Every ePlatform value is passed through, including None, Guest and MyApp; no value is
     * filtered here.
     */
    public static boolean isPlatformInstalled(ePlatform platform) {
        return YSDKInnerApi.isPlatformInstalled(platform);
    }

    public static String getPlatformAppVersion(ePlatform platform) {
        return YSDKInnerApi.getPlatformAppVersion(platform);
    }

    /**
     * The listener is handed on as given, so replacing it or passing null is left to YSDKInnerApi.
     */
    public static void setUserListener(UserListener listener) {
        YSDKInnerApi.setUserListener(listener);
    }

    public static void login(ePlatform platform) {
        YSDKInnerApi.login(platform);
    }

    public static void logout() {
        YSDKInnerApi.logout();
    }

    /**
     * The caller's UserLoginRet object itself is handed on, so whatever YSDKInnerApi writes into
     * it is visible to the caller after the call; the int result is returned unchanged.
     */
    public static int getLoginRecord(UserLoginRet userLoginRet) {
        return YSDKInnerApi.getLoginRecord(userLoginRet);
    }

    public static String getPfKey() {
        return YSDKInnerApi.getPfKey();
    }

    /**
     * This is the same hand-off as getLoginRecord, but it goes to YSDKInnerApi's auto-login
     * variant.
     */
    public static int getLoginRecordWithAutoLogin(UserLoginRet userLoginRet) {
        return YSDKInnerApi.getLoginRecordWithAutoLogin(userLoginRet);
    }

    public static String getPf() {
        return YSDKInnerApi.getPf();
    }

    /**
     * Both notifyComplete and the boolean result pass straight through.
     */
    public static boolean switchUser(boolean notifyComplete) {
        return YSDKInnerApi.switchUser(notifyComplete);
    }

    public static void queryUserInfo(ePlatform platform) {
        YSDKInnerApi.queryUserInfo(platform);
    }

    /**
     * The argument list at the call site picks between this overload and the one without a
     * listener, and each maps onto the YSDKInnerApi form with the same parameters.
     */
    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        YSDKInnerApi.queryUserInfo(platform, listener);
    }

    public static void reportEvent(String eventCode, HashMap<String, String> eventData, boolean realTime) {
        YSDKInnerApi.reportEvent(eventCode, eventData, realTime);
    }

    public static void setBuglyListener(BuglyListener listener) {
        YSDKInnerApi.setBuglyListener(listener);
    }

    /**
     * All six payment arguments, including the resevInfo bytes and the listener, go through in the
     * same order; no field is checked here.
     */
    public static void recharge(String zoneId, String aspid, boolean remember, byte[] resevInfo, String extendInfo, PayListener pListener) {
        YSDKInnerApi.recharge(zoneId, aspid, remember, resevInfo, extendInfo, pListener);
    }

    public static void buyGoods(String offerId, String aspid, boolean remember, byte[] resevInfo, String extendInfo, PayListener pListener) {
        YSDKInnerApi.buyGoods(offerId, aspid, remember, resevInfo, extendInfo, pListener);
    }

    /**
     * This and the other two buyGoods overloads (the six-argument form and the PayBuyGoodsPara
     * holder) each map one-to-one onto the YSDKInnerApi overload with the same parameter list.
     */
    public static void buyGoods(String offerId, PayItem item, String aspid, byte[] resevInfo, boolean softMp, String mpNum, String extendInfo, PayListener pListener) {
        YSDKInnerApi.buyGoods(offerId, item, aspid, resevInfo, softMp, mpNum, extendInfo, pListener);
    }

    public static void buyGoods(PayBuyGoodsPara para, PayListener pListener) {
        YSDKInnerApi.buyGoods(para, pListener);
    }

    /**
     * The product id string is returned as YSDKInnerApi builds it from the zone flag, item, mpNum
     * and zoneId.
     */
    public static String getPayProductId(boolean zone, PayItem item, String mpNum, String zoneId) {
        return YSDKInnerApi.getPayProductId(zone, item, mpNum, zoneId);
    }

    public static void setScreenCapturer(IScreenImageCapturer screenImageCapturer) {
        YSDKInnerApi.setScreenCapturer(screenImageCapturer);
    }

    public static void setAntiAddictListener(AntiAddictListener antiAddictListener) {
        YSDKInnerApi.setAntiAddictListener(antiAddictListener);
    }

    public static void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        YSDKInnerApi.setRegisterWindowCloseListener(listener);
    }

    /**
     * The boolean result of this and setAntiAddictGameEnd comes back unchanged from YSDKInnerApi.
     */
    public static boolean setAntiAddictGameStart() {
        return YSDKInnerApi.setAntiAddictGameStart();
    }

    public static boolean setAntiAddictGameEnd() {
        return YSDKInnerApi.setAntiAddictGameEnd();
    }

    public static void reportAntiAddictExecute(AntiAddictRet msg, long id) {
        YSDKInnerApi.reportAntiAddictExecute(msg, id);
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        YSDKInnerApi.setAntiAddictLogEnable(enable);
    }

    public static boolean isVisitorState() {
        return YSDKInnerApi.isVisitorState();
    }

    /**
     * The role fields, the three long scores and the defineReport map are forwarded in declaration
     * order.
     */
    public static void reportGameRoleInfo(String roleId, String roleName, String roleLevel, String partyName, long pvpScore, long powerScore, long vipLevel, HashMap<String, String> defineReport) {
        YSDKInnerApi.reportGameRoleInfo(roleId, roleName, roleLevel, partyName, pvpScore, powerScore, vipLevel, defineReport);
    }

    public static String getQImei() {
        return YSDKInnerApi.getQImei();
    }

    public static String getQImei36() {
        return YSDKInnerApi.getQImei36();
    }

    public static void queryCertification(QueryCertificationCallback callback) {
        YSDKInnerApi.queryCertification(callback);
    }

    /**
     * This and the setup switches below are forwarded unchanged; nothing here checks when they are
     * called.
     */
    public static void setMainActivity(String activityName) {
        YSDKInnerApi.setMainActivity(activityName);
    }

    public static void setNotchSupport(boolean enable) {
        YSDKInnerApi.setNotchSupport(enable);
    }

    public static void setSensitivePermissionSwitchStatus(boolean enable) {
        YSDKInnerApi.setSensitivePermissionSwitchStatus(enable);
    }

    public static void showDebugIcon(Activity activity) {
        YSDKInnerApi.showDebugIcon(activity);
    }

    public static void sendConfigRequest() {
        YSDKInnerApi.sendConfigRequest();
    }
}
