/*
 * Gives callers one place to send stat reports and read device ids, forwarding to whatever module
 * ModuleManager holds under "stat" once it is found. getInstance creates the singleton with
 * double-checked locking and then, until a lookup succeeds, retries the module lookup on every
 * call. The binding lives on the single instance, so a reference taken before the module
 * registered only sees it after some later getInstance call binds it. getQImei goes straight to
 * DeviceUtils and never needs the module.
 */
package com.tencent.ysdk.shell.module.stat;

import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

import java.util.Map;

/**
 * Facade over the "stat" module. While that module is missing or is not a StatInterface, reports
 * return false and do nothing.
 */
public class StatApi {

    private StatInterface statInterfaceImp = null;

    /**
     * volatile so the outer null check of double-checked locking never sees a partly built
     * instance published by another thread.
     */
    private static volatile StatApi instance;

    private StatApi() {
    }

    /**
     * Only a successful lookup is kept; while the module is missing, each call looks again.
     */
    public static StatApi getInstance() {
        if (instance == null) {
            synchronized (StatApi.class) {
                if (instance == null) {
                    instance = new StatApi();
                }
            }
        }
        // Runs outside the lock on every call until a module is bound; a module under "stat" that
        // is not a StatInterface is ignored and the field stays null.
        if (instance.statInterfaceImp == null) {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                Module module = moduleManager.getModuleByName("stat");
                if (module instanceof StatInterface) {
                    instance.statInterfaceImp = (StatInterface) module;
                    Logger.d("YSDK_DOCTOR", "StatApi");
                }
            }
        }
        return instance;
    }

    public boolean reportEvent(String eventName, boolean isSuccess, long elapse, long size,
                               Map<String, String> commonParams, Map<String, String> eventParams, boolean isRealTime) {
        if (null == statInterfaceImp) {
            return false;
        }
        return statInterfaceImp.reportEvent(eventName, isSuccess, elapse, size, commonParams, eventParams, isRealTime);
    }

    public boolean reportEvent(String eventName, Map<String, String> eventParams, boolean isRealTime) {
        if (null == statInterfaceImp) {
            return false;
        }
        return statInterfaceImp.reportEvent(eventName, eventParams, isRealTime);
    }

    /**
     * @return empty string if none
     */
    public String getIMEI() {
        String imei = null;
        if (null != statInterfaceImp) {
            imei = statInterfaceImp.getIMEI();
        }
        // A null from either a missing module or the module itself becomes "", so callers never
        // get null here.
        return imei == null ? "" : imei;
    }

    public static String getQImei() {
        String qimei = "";
        // Any exception from DeviceUtils is printed and swallowed, leaving the initial "" as the
        // result.
        try {
            qimei = DeviceUtils.getQImei();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qimei;
    }
}
