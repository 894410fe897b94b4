/*
 * Sends the executed-instruction report by copying ExecuteReport's own fields into the fields that
 * ReportExecuteRequest reads.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.request.task;

import com.tencent.ysdk.module.AntiAddiction.impl.request.params.ExecuteReport;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.ReportExecuteRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.ReportExecuteRequestParam;

/**
 * The shell's /hope/reportExecute request built from an ExecuteReport.
 */
public class ExecuteReportTask extends ReportExecuteRequest {

  public ExecuteReportTask(ExecuteReport report) {
    super(toParam(report));
  }

  /**
   * Static because it runs inside the super(...) argument; it writes into the given report and
   * returns that same object.
   */
  private static ReportExecuteRequestParam toParam(ExecuteReport report) {
    report.instrTraceId = report.traceId;
    report.execTime = report.duration;
    return report;
  }
}
