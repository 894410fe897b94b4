/*
 * Log tag strings for the login modules, one per login path. The private constructor stops the
 * class from being instantiated, so the tags are read only through the static fields.
 */
package com.tencent.ysdk.shell.framework.constant;

/**
 * 日志模块定义<br>
 */
public class TagConstants {
    // 防止外部实例化
    private TagConstants() {
    }

    // 模块打印
    public static final String YSDK_LOGIN_CORE = "YSDK_LOGIN_CORE";
    public static final String YSDK_LOGIN_WX = "YSDK_LOGIN_WX";
    public static final String YSDK_LOGIN_ANTI_ADDICTION = "YSDK_LOGIN_ANTI_ADDICTION";
    public static final String YSDK_LOGIN_GUEST = "YSDK_LOGIN_GUEST";
    public static final String YSDK_LOING_QQ = " YSDK_LOGIN_QQ";
    public static final String YSDK_LOGIN_FREE = "YSDK_LOGIN_FREE";

}
