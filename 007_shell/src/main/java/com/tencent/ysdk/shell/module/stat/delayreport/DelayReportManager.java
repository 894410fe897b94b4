/*
 * Holds delay reports in one in-memory first-in, first-out queue and runs them later.
 * addDelayReport only enqueues. report runs and removes each queued report in insertion order, but
 * only once YSDKSystem says it is initialised. Before that, report does nothing and the queue
 * keeps its reports for a later call.
 */
package com.tencent.ysdk.shell.module.stat.delayreport;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.ArrayDeque;
import java.util.Queue;

public class DelayReportManager {
    private static volatile DelayReportManager instance;

    public static DelayReportManager getInstance() {
        if (instance == null) {
            synchronized (DelayReportManager.class) {
                if (instance == null) {
                    instance = new DelayReportManager();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "DelayReportManager";

    private Queue<DelayReport> delayReportQueue;

    private DelayReportManager() {
        delayReportQueue = new ArrayDeque<>();
    }

    /**
     * ArrayDeque rejects null elements, so a null report throws NullPointerException here instead
     * of being queued.
     */
    public void addDelayReport(DelayReport delayReport) {
        delayReportQueue.add(delayReport);
    }

    public void report() {
        if (!YSDKSystem.getInstance().isInit()) {
            return;
        }
        while (!delayReportQueue.isEmpty()) {
            DelayReport delayReport = delayReportQueue.remove();
            if (delayReport != null) {
                delayReport.execute();
            }
        }
    }
}
