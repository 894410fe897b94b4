/*
 * Integer codes for internal SDK errors, grouped by leading digits: 100xxx network and server,
 * 101xxx QQ user, 102xxx WX user and 103xxx general user states.
 */
package com.tencent.ysdk.framework.common;

public class YSDKInnerErrorCode {
    /**
     * The two FLAG values are negative, keeping them apart from the positive grouped codes.
     */
    public static final int FLAG_YSDK_NO_PERMISSION = -2;
    public static final int FLAG_YSDK_SERVER_BUSY = -65;

    // 网络
    public static final int NetWorkException = 100000;
    public static final int NetWorkTimeout = 100101;// 网络超时
    public static final int HttpSatutsError = 100102;// HTTP错误码
    public static final int HttpRespNull = 100103;// HTTP应答包空
    public static final int HttpRespParseError = 100104;// HTTP应答包回包数据解析错误
    public static final int YSDKServerError = 100105;// YSDK服务器错误

    // 用户相关QQ
    public static final int User_QQ_NoAcessToken = 101000;// 没有access_token
    public static final int User_QQ_AccessTokenExpired = 101001;// access_token过期
    public static final int User_QQ_PayTokenExpired = 101002;// paytoken过期
    public static final int User_QQ_ParseJasonError = 101003;// JSON解析错误

    // 用户相关微信
    public static final int User_WX_RefreshTokenSucc = 102001;// refresh_token成功
    public static final int User_WX_AccessTokenExpired = 102002;// access_token过期
    public static final int User_WX_RefreshTokenExpired = 102003;// refresh_token过期

    // 用户相关通用
    public static final int User_NeedLogin = 103001;// 需要登录
    public static final int User_UrlLogin = 103002;// url登录错误码
    public static final int User_NeedSelectAccount = 103003;// 需要选择帐号
    public static final int User_LocalLogin = 103004;// 本地登录错误码

    /**
     * This value, 1200, lies outside the 103xxx range of the other general user codes.
     */
    public static final int User_NotRegisterRealName = 1200;// 未完成实名注册
    public static final int User_CancleRegisterRealName = 103100;// 放弃实名注册
}
