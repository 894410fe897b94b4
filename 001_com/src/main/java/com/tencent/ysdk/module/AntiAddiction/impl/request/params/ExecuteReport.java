package com.tencent.ysdk.module.AntiAddiction.impl.request.params;

import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.ReportExecuteRequestParam;

/**
 * The report that an instruction was executed: traceId and duration (the execution time in
 * seconds) go out as the shell's instrTraceId and execTime.
 */
public class ExecuteReport extends ReportExecuteRequestParam {
  public String traceId;
  public int duration;
}
