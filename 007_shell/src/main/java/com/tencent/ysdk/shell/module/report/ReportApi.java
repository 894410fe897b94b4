/*
 * Provides a lazily created single instance that forwards CGI call reports to the module
 * registered under the name report, provided that module implements ReportInterface. If no such
 * module exists, the instance is still created and every report call does nothing.
 */
package com.tencent.ysdk.shell.module.report;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 该类中对外接口废弃。
 */
@YSDKSupportVersion("1.2.0")
@Deprecated
public class ReportApi {

    public static final String LOG_TAG = "ReportApi";
    private static volatile ReportApi instance = null;

    private ReportInterface userInterfaceImp;

    private ReportApi() {
    }

    /**
     * YSDK模块通过该方法获取对应API实例，用于模块内部交换
     */

    public static ReportApi getInstance() {
        if (instance == null) {
            // This locks on UserApi.class rather than on this class, so it contends with any other
            // code holding that lock.
            synchronized (UserApi.class) {
                if (instance == null) {
                    // The instance is completed in a local variable first and only then published
                    // to the volatile field, so another thread never sees it without its delegate
                    // set.
                    ReportApi temp = new ReportApi();

                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("report");
                        if (module != null && module instanceof ReportInterface) {
                            temp.userInterfaceImp = (ReportInterface) module;
                            Logger.d("YSDK_DOCTOR", ReportApi.LOG_TAG);
                        }
                    }
                    // The instance is assigned even when no module was found, so the lookup is
                    // never retried later.
                    instance = temp;
                }
            }
        }
        return instance;
    }

    /**
     * 实时上报CGI调用情况
     *
     * @param command    需要上报的cgi
     * @param startTime  需要上报的请求时间
     * @param reqSize    上行包大小
     * @param rspSize    下行包大小
     * @param resultCode 上报的状态值
     */
    @Deprecated
    public void reportCgiRealTime(String command, long startTime, long reqSize, long rspSize, int resultCode) {
        if (userInterfaceImp != null) {
            userInterfaceImp.reportCgiRealTime(command, startTime, reqSize, rspSize, resultCode);
        }
    }
}
