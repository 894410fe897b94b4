/*
 * Lists the raw flag codes the set-realname service returns, which
 * RegisterRealNameResponse.parseJson translates into client codes.
 */
package com.tencent.ysdk.shell.module.realName.impl.request;

/**
 * 设置用户实名信息返回码
 */

public class RegisterRealNameResponseErrorCode {
    public static final int RET_SYS_ERR = 1;//系统繁忙
    public static final int RET_NO_AUTH = 2;//没有权限
    public static final int RET_FREQ_LIMIT = 3;//超过频率限制
    public static final int RET_NO_RECORD = 4;//用户没有被授权
    public static final int RET_REG_ALREADY = 5;//用户已实名
    public static final int RET_CERT_BIND_COUNT_LIMIT = 6;//身份证已绑定多个用户
    /**
     * parseJson groups this code with codes 1 to 4, and all of them map to 100105.
     */
    public static final int RET_USER_NO_REG = 7;//用户还没被注册
    public static final int RET_INVALID_PARAM = 100;//参数错误
    public static final int RET_INVALID_ID_CARD = 101;//身份证不合法
    public static final int RET_INVALID_BIRTH = 102;//生日不合法
    public static final int RET_INVALID_CN_NAME = 103;//姓名不合法
    public static final int RET_EXPIRE_ACCESS_TOKEN = 104;//平台凭证已过期
    /**
     * Although it is out of sequence, 32 is handled together with 104, and both map to client code
     * 103001.
     */
    public static final int RET_EXPIRE_WX_ACCESS_TOKEN = 32;//平台凭证已过期

}
