/*
 * Builds and sends analytics events for the SDK shell. Every public report method ends in
 * reportBeaconData. That method merges page or event-type fields, sandbox identifiers and caller
 * parameters into one map, adds the shared fields from StatCommonParam, and hands the result to
 * StatApi. A failed send is reported again as YSDK_Report_Fail straight through the Beacon
 * UserAction API, and an exception while adding fields is sent as YSDK_Report_Error. Methods given
 * no platform and openId read both from the current UserApi login record, and the deprecated
 * game-duration path keeps its session start in one static field.
 */
package com.tencent.ysdk.shell.module.stat;

import android.util.Log;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class StatHelper {
    /**
     *  系统相关事件
     */
    // 初始化
    public static final String EVENT_SDK_INIT = "YSDK_System_Init";
    // 补丁下发
    public static final String EVENT_SDK_FIX = "YSDK_System_Fix";

    // 游戏第一次登录
    public static final String EVENT_FIRST_LOGIN = "YSDK_User_Login_FirstLogin";
    // 扫码登录
    public static final String EVENT_FIRST_SCAN_LOGIN = "YSDK_User_Login_FirstScanLogin";
    // 本地登录
    public static final String EVENT_LOCAL_LOGIN = "YSDK_User_Login_LocalLogin";
    // 定时调用登录
    public static final String EVENT_TIMER_LOGIN = "YSDK_User_Login_TimerLogin";
    // 自动登录
    public static final String EVENT_LAUNCHER_LOGIN = "YSDK_User_Login_LauncherLogin";

    // 获取用户信息
    public static final String EVENT_USER_INFO = "YSDK_User_UserInfo";

    // 游戏时长
    public static final String EVENT_USER_GAME_DURATION = "YSDK_Game_GameTime";

    // 悬浮窗
    public static final String EVENT_ICON = "YSDK_Icon";
    public static final String EVENT_MSG_BOX = "YSDK_MsgBox";
    public static final String EVENT_IMMERSIVE_ICON = "YSDK_ImmersiveIcon";

    // 充值
    public static final String EVENT_PAY_RECHARGE = "YSDK_Pay_ReCharge";
    public static final String EVENT_PAY_BUYGOODS = "YSDK_Pay_BuyGoods";
    public static final String EVENT_PAY_DISABLE = "YSDK_Pay_Disable";
    public static final String EVENT_PAY_Notify = "YSDK_Pay_Notify";

    // 云控相关
    public static final String EVENT_CLOUD = "YSDK_CLOUD";
    // 广告主动曝光相关
    public static final String EVENT_AD = "YSDK_AD";
    public static final String EVENT_PUSH = "YSDK_PUSH";

    //沙箱Service拉起时间
    public static final String EVENT_SANDBOX_LAUNCH = "YSDK_SANDBOX_LAUNCH";
    public static final String EVENT_SANDBOX_LOCAL_INSTALL = "YSDK_Sandbox_local_install";

    // H5分享
    public static final String EVENT_H5_SHARE_URL = "YSDK_H5_SHARE_URL";
    //消息透传到cp回调上报SDK事件
    public static final String EVENT_MSG_PUSH_RESPONSE = "YSDK_MSG_PUSH_RESPONSE";
    //文件操作监控事件
    public static final String EVENT_FILE_MONITOR_INFO = "YSDK_FILE_MONITOR_INFO ";

    /**
     * Lifecycle codes for reportGameDurationEvent: 1 and 2 reset the start time, and every other
     * value (3, 4, 5 or anything else) reports the time elapsed since then.
     */
    public static final int GameEventOnCreate = 1;
    public static final int GameEventOnRestart = 2;
    public static final int GameEventOnStop = 3;
    public static final int GameEventOnDestroy = 4;

    public static final int GameEventTimer = 5;
    /**
     * report api statics.
     *
     * @param eventName       event name
     * @param retFlag         注意这里传的是ysdk错误码，不是平台那边的错误码。
     * @param retDetail       detail msg
     * @param platform
     * @param openId
     * @param eventParams
     * @param eventStartTime
     * @param isRealTime
     * @param droppingThode   随机上报的阈值
     */
    @Deprecated
    private static void randomReportApiEvent(String eventName,
                                            int retFlag,
                                            String retDetail,
                                            int platform,
                                            String openId,
                                            Map<String, String> eventParams,
                                            long eventStartTime,
                                            boolean isRealTime,
                                            int droppingThode) {

        // Only a success code (0) is sampled; any non-zero code skips the sampling below and is
        // always sent.
        boolean eventFlag = retFlag == 0;
        //local control report frequence
        String frequence = Config.readConfig("YSDK_STAT_REPORT_FREQUENCE", "");

        //return correct retflag do random drop
        if (eventFlag) {
            int fre = 0;
            if (!YSDKTextUtils.ckIsEmpty(frequence)) {
                try {
                    fre = Integer.parseInt(frequence);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    fre = 0;
                }
            }
            if (fre > 0) {
                droppingThode = fre;
            }
            // The event is skipped whenever the draw is below the threshold, so with the threshold
            // of 10 from reportGameDurationEvent only a draw that reaches 10 is sent; how often
            // that happens depends on the range getRandNumByLimit draws from.
            int droppingNum = com.tencent.ysdk.shell.libware.util.Math.getRandNumByLimit(0, droppingThode);
            if (droppingNum < droppingThode) {
                Logger.d("YSDK SModule", eventName + " st skiped ,randomNum is:" + droppingNum);
                return;
            }
        }
        // Sent with the caller's platform and openId rather than the login record, and without
        // page or event-type fields.
        reportApiEventWithDeviceInfo(eventName, retFlag, retDetail, platform, openId, eventParams, eventStartTime, isRealTime);
    }

    /**
     * Page report: pageType must be non-null because its val() is read unconditionally, while
     * eventType may be null, in which case eventTarget is not added. Platform and openId come from
     * the current login record.
     */
    public static void reportPageData(String eventName,
                                      int retFlag,
                                      String retDetail,
                                      Map<String, String> eventParams,
                                      long eventStartTime,
                                      boolean isRealTime,
                                      StatConstants.PageType pageType,
                                      String pageId,
                                      String pvId,
                                      StatConstants.EventType eventType,
                                      String eventTarget) {
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put(StatInterface.LOG_PAGE_PARAM_PAGE_ID, pageId);
        commonParams.put(StatInterface.LOG_PAGE_PARAM_PAGE_TYPE, pageType.val());
        commonParams.put(StatInterface.LOG_PAGE_PARAM_PV_ID, pvId);
        if (eventType != null) {
            commonParams.put(StatInterface.LOG_EVENT_PARAM_EVENT_TYPE, eventType.val());
            commonParams.put(StatInterface.LOG_EVENT_PARAM_EVENT_TARGET, eventTarget);
        }
        // The login record is dereferenced directly, so getLoginRecord() must return a record
        // here.
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StatHelper.reportBeaconData(eventName,
                retFlag,
                retDetail,
                ret.platform,
                ret.open_id,
                commonParams,
                eventParams,
                eventStartTime,
                isRealTime);
    }


    /**
     * Same as reportPageData without the page fields, taking platform and openId from the current
     * login record.
     */
    public static void reportEventData(String eventName,
                                       int retFlag,
                                       String retDetail,
                                       Map<String, String> eventParams,
                                       long eventStartTime,
                                       boolean isRealTime,
                                       StatConstants.EventType eventType,
                                       String eventTarget) {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        Map<String, String> commonParams = new HashMap<>();
        if (eventType != null) {
            commonParams.put(StatInterface.LOG_EVENT_PARAM_EVENT_TYPE, eventType.val());
            commonParams.put(StatInterface.LOG_EVENT_PARAM_EVENT_TARGET, eventTarget);
        }
        StatHelper.reportBeaconData(eventName,
                retFlag,
                retDetail,
                ret.platform,
                ret.open_id,
                commonParams,
                eventParams,
                eventStartTime,
                isRealTime);
    }

    /**
     * Variant taking platform and openId from the caller instead of the login record; otherwise
     * identical to the overload above.
     */
    public static void reportEventData(String eventName,
                                       int retFlag,
                                       String retDetail,
                                       int platform,
                                       String openId,
                                       Map<String, String> eventParams,
                                       long eventStartTime,
                                       boolean isRealTime,
                                       StatConstants.EventType eventType,
                                       String eventTarget) {
        Map<String, String> commonParams = new HashMap<>();
        if (eventType != null) {
            commonParams.put(StatInterface.LOG_EVENT_PARAM_EVENT_TYPE, eventType.val());
            commonParams.put(StatInterface.LOG_EVENT_PARAM_EVENT_TARGET, eventTarget);
        }
        reportBeaconData(eventName,
                retFlag,
                retDetail,
                platform,
                openId,
                commonParams,
                eventParams,
                eventStartTime,
                isRealTime);
    }

    /**
     * Central send path. A retFlag of 0 becomes a success flag and any other value a failure.
     * Elapsed time comes from eventStartTime: a start of now minus 250 ms gives 250, while 0 or a
     * negative start gives -1.
     */
    private static void reportBeaconData(String eventName,
                                        int retFlag,
                                        String retDetail,
                                        int platform,
                                        String openId,
                                        Map<String, String> commonParams,
                                        Map<String, String> eventParams,
                                        long eventStartTime,
                                        boolean isRealTime) {
        boolean eventFlag = retFlag == 0;
        long eventElapseTime = -1;
        if (eventStartTime > 0) {
            eventElapseTime = System.currentTimeMillis() - eventStartTime;
        }
        long eventTrafficAmount = -1;

        // A caller's map is filled in place, not copied, so after the call it holds every field
        // added below.
        Map<String, String> finalCommonParams = commonParams != null ? commonParams : new HashMap<>();

        // Only in the sandbox environment are both QIMEI forms and runEnv=sandbox added.
        if (SandboxConfig.isSandboxEnv()) {
            finalCommonParams.put(StatInterface.LOG_PARAM_QIMEI, StatApi.getQImei());
            finalCommonParams.put(StatInterface.LOG_PARAM_QIMEI_36, DeviceUtils.getQImei36());
            finalCommonParams.put(StatInterface.LOG_PARAM_ENV, "sandbox");
        }
        //将eventParams的所有值都put到finalCommonParams中
        if (eventParams != null) {
            finalCommonParams.putAll(eventParams);
        }

        // Each step adds to the same map. If one throws, the later steps are skipped and the map
        // is tagged with failedEventName and sent as YSDK_Report_Error. The event itself is still
        // reported below with the fields it has, including the error fields reportStatError added
        // to this same map.
        try {
            StatCommonParam.addBizId(finalCommonParams);
            StatCommonParam.addNormalParam(retFlag, retDetail, platform, openId, finalCommonParams);
            StatCommonParam.addUserLogParams(finalCommonParams, openId, platform);

            StatCommonParam.addDeviceLogParams(finalCommonParams);
            StatCommonParam.addAppLogParams(finalCommonParams);
            StatCommonParam.addSequenceLogParams(finalCommonParams);
            StatCommonParam.addEventLogParams(finalCommonParams, eventName, eventStartTime, retFlag, retDetail, platform, eventParams);
            StatCommonParam.addLocationLogParams(finalCommonParams);
            StatCommonParam.addPluginParams(finalCommonParams);
        } catch (Throwable throwable) {
            finalCommonParams.put(StatInterface.EVENT_PARAM_REPORT_FAILED_NAME, eventName);
            StatHelper.reportStatError(finalCommonParams, throwable);
        }

        // eventParams are passed again even though they were merged into finalCommonParams above,
        // so the reporter receives them in both maps. The traffic amount is always -1 here.
        boolean result = StatApi.getInstance().reportEvent(eventName,
                eventFlag,
                eventElapseTime,
                eventTrafficAmount,
                finalCommonParams,
                eventParams,
                isRealTime);
        // On a false return the failure is reported straight through Beacon UserAction, carrying
        // only the failed event's name. It goes to the default channel and to a separate tunnel
        // under the name Report_Fail, which is YSDK_Report_Fail with its prefix removed.
        if (!result) {
            HashMap<String, String> reportParams = new HashMap<>();
            reportParams.put(StatInterface.EVENT_PARAM_REPORT_FAILED_NAME, eventName);
            UserAction.onUserAction("YSDK_Report_Fail", false, -1, -1, reportParams, true);
            UserAction.onUserActionToTunnel("YOUR_BEACON_APP_KEY", "YSDK_Report_Fail".replace("YSDK_", ""), false, -1, -1, reportParams, true, false);
        }
    }

    /**
     * Reports a failure of the reporting code as YSDK_Report_Error, flagged as failed and sent in
     * real time, with the stack trace under failedEventMessage. A non-null map is modified in
     * place; null starts from an empty map. The event goes straight to StatApi, so a failed send
     * here does not lead to another error report.
     */
    public static void reportStatError(Map<String, String> commonParams, Throwable e) {
        Map<String, String> finalCommonParams = commonParams != null ? commonParams : new HashMap<>();
        finalCommonParams.put(StatInterface.EVENT_PARAM_REPORT_FAILED_MESSAGE, Log.getStackTraceString(e));
        StatCommonParam.addExceptionParam(finalCommonParams);
        StatApi.getInstance().reportEvent("YSDK_Report_Error", false, -1, -1, finalCommonParams, null, true);
    }

    /**
     * 上报事件，附带设备相关信息
     * @param eventName
     * @param retFlag
     * @param retDetail
     * @param eventParams
     * @param eventStartTime
     * @param isRealTime
     */
    public static void reportApiEventWithDeviceInfo(String eventName,
                                                    int retFlag,
                                                    String retDetail,
                                                    Map<String, String> eventParams,
                                                    long eventStartTime,
                                                    boolean isRealTime) {
        // Uses the login record's platform and open_id, with no page or event-type fields.
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        reportBeaconData(eventName, retFlag , retDetail, ret.platform, ret.open_id, null, eventParams, eventStartTime, isRealTime);
    }

    public static void reportApiEventWithDeviceInfo(String eventName,
                                                    int retFlag,
                                                    String retDetail,
                                                    int platform,
                                                    String openId,
                                                    Map<String, String> eventParams,
                                                    long eventStartTime,
                                                    boolean isRealTime) {
        reportBeaconData(eventName, retFlag , retDetail, platform, openId, null, eventParams, eventStartTime, isRealTime);
    }

    public static void reportApiEventWithDeviceInfo(String eventName,
                                                    int retFlag,
                                                    String retDetail,
                                                    Map<String, String> eventParams) {
        // The start time is stamped as now, so the elapsed time sent is near 0 ms rather than -1,
        // and the event always goes out in real time.
        reportApiEventWithDeviceInfo(eventName,retFlag,retDetail,eventParams,System.currentTimeMillis(),true);
    }


    /**
     * Session start in epoch milliseconds, shared by every reportGameDurationEvent call; it stays
     * 0 until a create or restart event sets it.
     */
    private static long sGameStartTime = 0;
    private static final String LOG_PARAM_GAMETIME = "gameTime";
    private static final String LOG_PARAM_LOCALTIME = "localTime";


    /**
     * 注意：这个已经废弃，目前不需要也就不要调用了。
     * report game duration, eventType has on create,onstop,onrestart,ondestory,timer.
     *       GameEventOnCreate / GameEventOnRestart: record the game start time, nothing is reported.
     *       other events: report the seconds since the recorded start time, durations below one second are dropped.
     * @param eventType
     *
     */
    @Deprecated
     public static void reportGameDurationEvent(int eventType) {
        // duration stays 0 for create and restart, so the check below returns before anything is
        // sent.
        long duration = 0;
        long localTime = System.currentTimeMillis();
        if (eventType == GameEventOnCreate || eventType == GameEventOnRestart) {
            sGameStartTime = localTime;
        } else {
            // Whole seconds since the recorded start, truncated: 4500 ms gives 4, while 999 ms
            // gives 0 and is dropped. If no start was ever recorded, sGameStartTime is 0 and this
            // is the time since the epoch.
            duration = (localTime - sGameStartTime) / 1000;
        }
        if (duration < 1) {
            return;
        }
        Logger.d("YSDK_Game_Duration", "Game duration, duration " + String.valueOf(duration));
        HashMap<String, String> eventParam = new HashMap<String, String>();
        eventParam.put(StatInterface.LOG_PARAM_GAMETIME_TYPE, String.valueOf(eventType));
        eventParam.put(LOG_PARAM_GAMETIME, String.valueOf(duration));
        eventParam.put(LOG_PARAM_LOCALTIME, String.valueOf(localTime));
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        // Sent with success code 0, so it goes through random sampling with a threshold of 10
        // unless local config overrides it, and it is not sent in real time.
        randomReportApiEvent(StatHelper.EVENT_USER_GAME_DURATION,
                0, "", ret.platform, ret.open_id, eventParam, System.currentTimeMillis(), false, 10);
    }
}
