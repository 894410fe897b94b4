/*
 * Exposes the delay-report API as a lazily created singleton. Its one operation forwards each
 * report to the shared DelayReportManager queue, so reports can be queued before the SDK is
 * initialised.
 */
package com.tencent.ysdk.shell.module.stat.delayreport;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.stat.IDelayReportApi;

public class DelayReportApiImpl implements IDelayReportApi {
    private static IDelayReportApi instance = null;

    // 获取单例接口
    public static IDelayReportApi getInstance() {
        if (instance == null) {
            synchronized (DelayReportApiImpl.class) {
                if (instance == null) {
                    // Created at most once under the class lock; later calls return the existing
                    // instance.
                    instance = new DelayReportApiImpl();
                }
            }
        }
        return instance;
    }

    /** 添加延时info，可在YSDK初始化前调用。 */
    @Override
    public void addDelayReport(DelayReport delayReport) {
        DelayReportManager.getInstance().addDelayReport(delayReport);
    }
}
