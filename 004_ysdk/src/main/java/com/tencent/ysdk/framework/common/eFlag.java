/*
 * Integer result codes returned to callers: 0 for success, -1 for a generic error, and ranges for
 * QQ (1001 to 1005), WX (2000 to 2004), login (31xx), relation (32xx), wakeup (33xx) and payment
 * (40xx).
 */
package com.tencent.ysdk.framework.common;

public class eFlag {
    // 返回码
    public static final int Succ = 0;
    public static final int Error = -1;

    // QQ通用返回码
    public static final int QQ_UserCancel = 1001;
    public static final int QQ_LoginFail = 1002;
    public static final int QQ_NetworkErr = 1003;
    public static final int QQ_NotInstall = 1004;
    public static final int QQ_NotSupportApi = 1005;

    // 微信通用返回码
    public static final int WX_NotInstall = 2000;
    public static final int WX_NotSupportApi = 2001;
    public static final int WX_UserCancel = 2002;
    public static final int WX_UserDeny = 2003;
    public static final int WX_LoginFail = 2004;

    // 登录返回码
    public static final int Login_TokenInvalid = 3100;
    public static final int Login_NotRegisterRealName = 3101;
    public static final int Login_CheckingToken = 3102;

    // 关系链返回码
    public static final int Relation_RelationNoPerson = 3201;

    // 拉起返回码
    public static final int Wakeup_NeedUserLogin = 3301;
    public static final int Wakeup_YSDKLogining = 3302;
    public static final int Wakeup_NeedUserSelectAccount = 3303;

    // 支付返回码
    public static final int Pay_User_Cancle = 4001;// 用户取消支付
    public static final int Pay_Param_Error = 4002; // 参数错误
}
