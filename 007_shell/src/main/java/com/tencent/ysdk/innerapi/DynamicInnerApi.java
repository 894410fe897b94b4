package com.tencent.ysdk.innerapi;

import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.Map;

/**
 * Entry points the plugin side uses to reach the host's services.
 */
public class DynamicInnerApi {
    public static void reportApiEventWithDeviceInfo(String eventName, int retFlag, String retDetail,
                                                    Map<String, String> eventParams) {
        StatHelper.reportApiEventWithDeviceInfo(eventName, retFlag, retDetail, eventParams);
    }
}
