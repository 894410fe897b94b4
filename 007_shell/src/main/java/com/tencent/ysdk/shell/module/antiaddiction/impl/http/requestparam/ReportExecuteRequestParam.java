/*
 * Plain holder of the values ReportExecuteRequest encodes, plus the platform and openId used for
 * the common parameters.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam;

import com.tencent.ysdk.framework.common.ePlatform;

public class ReportExecuteRequestParam {

    //    防沉迷规则名称
    public String ruleName;

    //    防沉迷traceId
    public String instrTraceId;

    //    执行时间
    public int execTime;

    public ePlatform platform;

    public String openId;
}
