/*
 * Integer result codes for bridge replies: 0 means success, -1 a general failure, and the other
 * negative values name specific errors; BaseJsBridgeProxy sends CODE_NONE when no handler or
 * service exists and CODE_JAVA_EXCEPTION when Java code throws.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

/**
 * 用于注册JS方法回调结果定义
 */
public class JsResult {
    public static final int RESULT_OK = 0; // 调用成功
    public static final int RESULT_FAIL = -1; // 调用失败

    public static final int CODE_NONE = -2;              // jsbridge 没有对应的method
    public static final int CODE_JAVA_EXCEPTION = -3;    // java代码出错
    public static final int CODE_ILLEGALARGUMENT = -4;   // 参数错误

    public static final int AUTHORIZE_FAIL = -5; //授权失败
    public static final int SERVER_BUSY = -6;// 服务器繁忙

    public static final int CODE_BUSY = -100;

    public static final int NOT_SUPPORT = -7; //不支持
    public static final int NOT_INSTALLED = -8; //未安装
    public static final int MID_INVALID = -9;
}
