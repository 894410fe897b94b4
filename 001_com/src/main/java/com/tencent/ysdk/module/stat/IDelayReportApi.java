/*
 * One call: hand over a DelayReport, whose execute runs its task.
 */
package com.tencent.ysdk.module.stat;

public interface IDelayReportApi {
    void addDelayReport(DelayReport delayReport);
}
