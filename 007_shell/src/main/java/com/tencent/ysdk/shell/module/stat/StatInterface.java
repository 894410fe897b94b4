/*
 * Declares the statistics reporter's contract and the string keys the reporting code uses in its
 * parameter maps. The keys meet in one flat String-to-String map, so each name must stay distinct.
 * Several look alike but differ, such as eventType and event_type, or loginType and login_type.
 * StatHelper calls the seven-argument reportEvent for every event it sends and treats a false
 * return as a failed send. It passes -1 as elapsed time when no start time is known, and -1 as
 * amount in every call. Interface fields are implicitly public, static and final, so the mixed
 * modifiers here change nothing.
 */
package com.tencent.ysdk.shell.module.stat;

import java.util.Map;

public interface StatInterface {
    /**
     * Result code and detail message keys, separate entries from the payment and login error-code
     * keys further down.
     */
    String EVENT_PARAM_ERRORCODE = "param_FailCode";
    String EVENT_PARAM_DETAILMSG = "detail_msg";

    /**
     * Each plain version or tag key and its o-prefixed counterpart are separate entries, so both
     * can be sent in the same event.
     */
    String EVENT_PARAM_SDK_VERSION = "sdk_version";
    String EVENT_PARAM_SDK_ORIGINAL_VERSION = "sdk_o_version";
    String EVENT_PARAM_SDK_TAG = "sdk_tag";
    String EVENT_PARAM_SDK_ORIGINAL_TAG = "sdk_o_tag";

    String LOG_PARAM_INIT_TIME = "init_time";
    String LOG_PARAM_HOT_FIX = "hotfix";
    String LOG_PARAM_HOT_FIX_DEFAULT = "hotfix_default_ok";
    String LOG_PARAM_HOT_FIX_PATCH = "hotfix_patch_ok";

    // 自动拉起时间
    final public static String LOG_PARAM_LAUNCH_TIME = "sandbox_launch_time";

    /**
     * 用户登录相关的参数
     */
    final public static String LOG_PARAM_PLATFORM = "paltform";
    /**
     * open_id is a different key from login_id (LOG_USER_PARAM_LOGIN_OPENID), so a map can hold
     * both.
     */
    final public static String LOG_PARAM_OPEN_ID = "open_id";
    final public static String LOG_PARAM_LOGIN_TICKET = "ticket";
    final public static String LOG_PARAM_CHANNEL = "channel";
    final public static String LOG_PARAM_REG_CHANNEL = "regChannel";

    /**
     * 开始游戏事件添加参数
     */
    final public static String LOG_PARAM_GAMETIME_TYPE = "gameType";

    /**
     * 通用参数
     */
    final public static String LOG_PARAM_QIMEI = "qimei";
    /**
     * StatHelper sets qimei36 together with qimei and runEnv only in the sandbox environment.
     */
    final public static String LOG_PARAM_QIMEI_36 = "qimei36";
    final public static String LOG_PARAM_IMEI = "imei";
    final public static String LOG_PARAM_ANDROID_ID_PHONE = "android_id";
    final public static String LOG_PARAM_ANDROID_ID_SDCARD = "android_id_sdcard";
    final public static String LOG_PARAM_APPID = "appid";
    final public static String LOG_PARAM_IS_FIRST = "isFirst";
    final public static String LOG_PARAM_OFFERID = "offerid";
    /**
     * StatHelper writes the value sandbox under this key in that environment and does not set it
     * otherwise.
     */
    final public static String LOG_PARAM_ENV = "runEnv";
    /**
     * Distinct from event_type (LOG_EVENT_PARAM_EVENT_TYPE), which StatHelper fills from
     * StatConstants.EventType.
     */
    final public static String LOG_PARAM_EVENT_TYPE = "eventType";

    final public static String LOG_PARAM_GAME_VERSION_NAME = "appVersionName";
    final public static String LOG_PARAM_GAME_VERSION_CODE = "appVersionCode";


    /**
     * Payment keys; payChannel is a separate entry from channel and channel_id, so the three never
     * overwrite one another.
     */
    final public static String LOG_PARAM_PAY_ZONEID = "zoneId";
    final public static String LOG_PARAM_PAY_TOKEN_TYPE = "tokenType";
    final public static String LOG_PARAM_PAY_SAVE_VALUE = "saveValue";
    final public static String LOG_PARAM_PAY_PRODUCT_ID = "productId";
    final public static String LOG_PARAM_PAY_CHANNEL = "payChannel";
    final public static String LOG_PARAM_PAY_STATE = "payState";
    final public static String LOG_PARAM_PAY_INIT_INFO = "payInfo";
    final public static String LOG_PARAM_PAY_TYPE = "extendInfo";
    final public static String EVENT_PARAM_BUY_TYPE = "buyType";
    final public static String LOG_PARAM_PAY_PROVIDE_STATE = "provideState";
    final public static String LOG_PARAM_PAY_ERROR_CODE = "payErrorCode";

    /**
     * 登录相关
     */
    final public static String EVENT_PARAM_LOGIN_TYPE = "loginType";
    final public static String EVENT_PARAM_LOGIN_PLATFORM = "loginPlatform";
    final public static String EVENT_PARAM_LOGIN_LOCAL_ERROR_CODE = "loginErrorCode";
    final public static String EVENT_PARAM_LOGIN_RESPONSE_ERROR_CODE = "loginResponseErrorCode";
    final public static String EVENT_PARAM_LOGIN_IS_VISITOR = "loginIsVisitor";
    final public static String EVENT_PARAM_LOGIN_ERROR_MSG = "loginErrorMsg";

    //event param
    final public static String EVENT_PARAM_REPORT_FAILED_NAME = "failedEventName";
    /**
     * StatHelper puts failedEventName on a map whose fields failed to build and on the
     * YSDK_Report_Fail fallback; failedEventMessage holds the stack trace text inside
     * YSDK_Report_Error.
     */
    final public static String EVENT_PARAM_REPORT_FAILED_MESSAGE = "failedEventMessage";
    final public static String EVENT_PARAM_LAUNCH_TYPE = "launchType";
    final public static String EVENT_PARAM_ANTI_ADDICTION_RULEFAMILE = "antiAddcitRuleFamily";
    final public static String EVENT_PARAM_ANTI_ADDICTION_RULENAME = "antiAddcitRuleName";
    final public static String EVENT_PARAM_ANTI_ADDICTION_TRACEID = "antiAddcitTraceId";
    final public static String EVENT_PARAM_BUBBLE_TYPE = "bubbleType";
    final public static String EVENT_PARAM_MSG_PUSH_JSON = "msg_push_json";
    final public static String EVENT_PARAM_WAKE_UP_TYPE = "wake_up_type";


    /**
     * timestamp is a separate key from event_time and from the localTime key StatHelper uses for
     * game duration.
     */
    final public static String LOG_PARAM_TIMESTAMP = "timestamp";

    final public static String LOG_DEVICE_PARAM_SN = "sn";

    final public static String LOG_USER_PARAM_YYBINSTALLED = "yyb_installed";

    final public static String LOG_APP_PARAM_PACKAGE_NAME = "package_name";
    final public static String LOG_APP_PARAM_CHANNELID = "channel_id";
    final public static String LOG_APP_PARAM_APP_NAME = "app_name";
    final public static String LOG_APP_PARAM_APP_VERSION = "app_version";

    //业务ID
    final public static String LOG_PARAM_BIZ_ID = "biz_id";
    final public static String LOG_PARAM_OPEN_PLATFORM_ID = "open_platform_id";

    //用户参数
    final public static String LOG_USER_PARAM_USER_ID = "user_id";
    /**
     * imei1 and imei2 are separate entries from the single imei key above.
     */
    final public static String LOG_USER_PARAM_IMEI1 = "imei1";
    final public static String LOG_USER_PARAM_IMEI2 = "imei2";
    final public static String LOG_USER_PARAM_IMSI1 = "imsi1";
    final public static String LOG_USER_PARAM_IMSI2 = "imsi2";
    final public static String LOG_USER_PARAM_MAC = "mac";
    final public static String LOG_USER_PARAM_UUID = "uuid";
    final public static String LOG_USER_PARAM_OAID = "oaid";
    final public static String LOG_USER_PARAM_GUID = "guid";
    /**
     * login_type is a different key from loginType in the login section, so both may be present in
     * one event.
     */
    final public static String LOG_USER_PARAM_LOGIN_TYPE = "login_type";
    final public static String LOG_USER_PARAM_QQ = "qq";
    final public static String LOG_USER_PARAM_WX_UNIONID = "wx_unionid";
    final public static String LOG_USER_PARAM_LOGIN_OPENID = "login_id";
    final public static String LOG_USER_PARAM_COUNTY = "country";
    final public static String LOG_USER_PARAM_PROVINCE = "province";
    final public static String LOG_USER_PARAM_CITY = "city";
    final public static String LOG_USER_PARAM_DISTRIC = "district";
    final public static String LOG_USER_PARAM_TIME_ZONE = "timezone";

    //设备参数
    final public static String LOG_DEVICE_PARAM_IP = "ip";
    final public static String LOG_DEVICE_PARAM_LOCALE = "locale";
    final public static String LOG_DEVICE_PARAM_LONGITUDE = "longitude";
    final public static String LOG_DEVICE_PARAM_LATITUDE = "latitude";

    final public static String LOG_DEVICE_PARAM_NEWWORK_TYPE = "network_type";
    final public static String LOG_DEVICE_PARAM_WIFI_BSSID = "wifi_bssid";

    final public static String LOG_DEVICE_PARAM_BRAND = "brand";
    final public static String LOG_DEVICE_PARAM_MODEL = "model";
    final public static String LOG_DEVICE_PARAM_RESOLUTION = "resolution";
    final public static String LOG_DEVICE_PARAM_DPI = "dpi";
    final public static String LOG_DEVICE_PARAM_ARCHITECTURE = "architecture";
    final public static String LOG_DEVICE_PARAM_IS_64BIT = "is_64ibt";
    final public static String LOG_DEVICE_PARAM_PHYSICAL_MEMORY = "physical_memory";
    final public static String LOG_DEVICE_PARAM_GRAPHICS_TYPE = "graphics_type";
    final public static String LOG_DEVICE_PARAM_CPU_CORE_NUMBER = "cpu_core_number";
    final public static String LOG_DEVICE_PARAM_CPU_MODEL = "cpu_model";
    final public static String LOG_DEVICE_PARAM_OS_TYPE = "os_type";
    final public static String LOG_DEVICE_PARAM_OS_VERSION = "os_version";
    final public static String LOG_DEVICE_PARAM_MEDIA_TYPE = "media_type";
    final public static String LOG_DEVICE_PARAM_MEDIA_VERSION = "media_version";
    final public static String LOG_DEVICE_PARAM_MEDIA_CHANNEL = "media_channel";
    final public static String LOG_DEVICE_PARAM_YSDK_VERSION = "ysdk_version";
    final public static String LOG_DEVICE_PARAM_VIA = "via";
    final public static String LOG_DEVICE_PARAM_CALL_TYPE = "call_type";
    final public static String LOG_DEVICE_PARAM_CALL_FROM = "call_from";

    final public static String LOG_DEVICE_PARAM_PUSH_ID = "push_id";

    final public static String LOG_DEVICE_PARAM_SESSION_ID = "session_id";
    final public static String LOG_DEVICE_PARAM_SESSION_START_TIME = "session_start_time";
    final public static String LOG_DEVICE_PARAM_LAST_SESSION_ID = "last_session_id";

    final public static String FLOATING_WINDOW_TYPE = "floating_window_type";
    final public static String FLOATING_WINDOW_DISPLAY_TYPE = "floating_window_display_type";

    //页面参数
    final public static String LOG_PAGE_PARAM_PAGE_TYPE = "page_type";
    /**
     * Of this group, StatHelper.reportPageData writes page_type, page_id and pv_id; StatHelper
     * writes none of the others.
     */
    final public static String LOG_PAGE_PARAM_PAGE_ID = "page_id";
    final public static String LOG_PAGE_PARAM_URI = "uri";
    final public static String LOG_PAGE_PARAM_PV_ID = "pv_id";
    final public static String LOG_PAGE_PARAM_LAST_PV_ID = "last_pv_id";
    final public static String LOG_PAGE_PARAM_REFERRER = "referrer";

    //事件参数
    final public static String LOG_EVENT_PARAM_EVENT_TIME = "event_time";
    /**
     * StatHelper writes event_type and event_target together, only when an EventType is given; a
     * null target is stored as given.
     */
    final public static String LOG_EVENT_PARAM_EVENT_TYPE = "event_type";
    final public static String LOG_EVENT_PARAM_EVENT_TARGET = "event_target";
    final public static String LOG_EVENT_PARAM_EVENT_CODE = "event_code";
    final public static String LOG_EVENT_PARAM_EVENT_VALUE = "event_value";
    final public static String LOG_EVENT_PARAM_FORMAT = "event_value_format";
    final public static String LOG_EVENT_PARAM_POSITION = "position";
    final public static String LOG_EVENT_PARAM_TRACE_ID = "trace_id";
    final public static String LOG_EVENT_PARAM_LAST_TRACE_ID = "last_trace_id";
    final public static String LOG_EVENT_PARAM_BYPASS = "bypass";

    // 备用参数
    final public static String LOG_PARAM_SEQUENCE = "sequence";
    final public static String LOG_PARAM_LOG_ID = "log_id";
    final public static String LOG_PARAM_REPORT_TYPE = "report_type";
    final public static String LOG_PARAM_LOG_VERSION = "log_version";

    /**
     * 微信Oauth登录参数
     */
    final public static String WX_LOGIN_REQUEST = "wx_login_request";
    final public static String WX_LOGIN_RESPONSE_CODE = "wx_login_response_errcode";
    final public static String WX_LOGIN_ATK_EXPIRE_SECOND = "wx_login_atk_expire_second";
    final public static String WX_LOGIN_RTK_EXPIRE_SECOND = "wx_login_rtk_expire_second";

    public static final String LOG_PARAM_PLUGIN_VER = "plugin_version";
    public static final String LOG_PARAM_PLUGIN_EXT = "plugin_ext";
    public static final String LOG_PARAM_PLUGIN_HOST_VERSION = "plugin_host_version";

    /**
     * report api statics.
     *
     * @param eventName      add event
     * @param eventFlag      fail or success
     * @param eventElapseTime duration ms
     * @param eventAmount    event amount
     * @param commonParams   common params
     * @param eventParams    event params
     */
    boolean reportEvent(final String eventName,
                        final boolean eventFlag,
                        final long eventElapseTime,
                        final long eventAmount,
                        final Map<String, String> commonParams,
                        final Map<String, String> eventParams,
                        final boolean isRealtime);

    /**
     * Shorter form with only a name and event parameters. StatHelper never calls it, so how it
     * fills the flag, elapsed time and common fields is up to the implementation.
     */
    boolean reportEvent(final String eventName,
                        final Map<String, String> eventParams,
                        final boolean isRealtime);

    /**
     * StatHelper does not call this; the boolean picks real-time mode when true.
     */
    public void switchBeaconStrategy(boolean realtimemode);
    public String getIMEI();
}
