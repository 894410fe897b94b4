package com.tencent.ysdk.shell.framework.constant;

/**
 * 错误码定义<br>
 * 【网络部分】<br>
 * 100000-100105<br>
 * 【用户登录部分】<br>
 * 101000-101099：QQ<br>
 * 102000-102099：WX<br>
 */
public class YSDKInnerErrorCode {

    // ==============流程相关==============
    // 无权限
    public final static int FLAG_YSDK_NO_PERMISSION = -2;

    /**
     * Negative flags are flow states, kept apart from the positive code ranges below.
     */
    public final static int FLAG_YSDK_SERVER_BUSY = -65;

    // 网络部分
    public final static int NETWORK_EXCEPTION = 100000;// 网络异常
    /**
     * Network codes go from 100000 straight to 100101; nothing here uses 100001 to 100100.
     */
    public final static int NETWORK_TIMEOUT = 100101;// 网络超时
    public final static int HTTP_STATUS_ERROR = 100102;// HTTP请求返回异常状态码
    public final static int HTTP_RESP_NULL = 100103;// HTTP请求返回数据为null
    public final static int HTTP_RESP_PARSE_ERROR = 100104;// HTTP返回解析失败
    public final static int YSDK_SERVER_ERROR = 100105;// YSDK后台服务异常

    // QQ授权部分
    public final static int USER_QQ_NO_ACESS_TOKEN = 101000;// QQ 没有Acess
                                                            // Token
    public final static int USER_QQ_ACCESS_TOKEN_EXPIRED = 101001;// QQ Token过期
    public final static int USER_QQ_PAY_TOKEN_EXPIRED = 101002;// QQ 支付Token过期
    public final static int USER_QQ_PARSE_JASON_ERROR = 101003;// QQ 解析数据异常

    // WX授权部分
    public final static int USER_WX_REFRESH_TOKEN_SUCC = 102001;// WX refresh
                                                                // token成功
    public final static int USER_WX_ACCESS_TOKEN_EXPIRED = 102002;// WX Token过期
    public final static int USER_WX_REFRESH_TOKEN_EXPIRED = 102003;// WX
                                                                   // refresh
                                                                   // token
                                                                   // Token过期

    public final static int USER_NEED_LOGIN = 103001;// 用户没有任何ACCESS TOKEN
    public final static int USER_URL_LOGIN = 103002;// 用户使用URL参数登录
    public final static int USER_NEED_SELECT_ACCOUNT = 103003;// 选择账户
    public final static int USER_LOCAL_LOGIN = 103004;// 使用本地登录

    /**
     * 1200 lies outside every range in the class header; the realname and free-login codes
     * continue at 103100.
     */
    public final static int USER_NOT_REGISTER_REALNAME = 1200;// 未注册实名认证
        public final static int USER_CANCLE_REGISTER_REALNAME = 103100;// 用户取消了实名认证
        // 免登接口相关
        public final static int FREE_LOGIN_JSON_PARSE_ERROR = 103101;// json解析失败
        public final static int FREE_LOGIN_INFO_INVALID = 103102;// 免登信息非法
        public final static int FREE_LOGIN_INFO_VALID = 103103;// 免登信息合法

}
