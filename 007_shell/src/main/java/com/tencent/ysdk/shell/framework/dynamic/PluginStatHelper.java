/*
 * Static reporters for plugin download and config events. Each forwards to
 * StatHelper.reportApiEventWithDeviceInfo with the current time as the event start and a final
 * flag of true.
 */
package com.tencent.ysdk.shell.framework.dynamic;

import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.Map;

public class PluginStatHelper
{
    private static final String EVENT_PLUGIN_DOWNLOAD = "YSDK_PLUGIN_DOWNLOAD";
    
    private static final String EVENT_PLUGIN_CONFIG_REQUEST = "YSDK_PLUGIN_CONFIG_REQUEST";

    private static final String EVENT_PLUGIN_CONFIG_RESPONSE = "TSDK_PLUGIN_CONFIG_RESPONSE";
    
    private static final String EVENT_PLUGIN_CONFIG_RESOLVE = "YSDK_PLUGIN_CONFIG_RESOLVE";
    
    
    
    /**
     * isSucceed becomes result code 0 or -1, and retDetail names the step, such as StartDownload
     * or DownloadFailed from the download manager.
     */
    public static void reportDownloadEvent(boolean isSucceed, String retDetail, Map<String, String> eventParams)
    {
        long eventStartTime = System.currentTimeMillis();

        StatHelper.reportApiEventWithDeviceInfo(EVENT_PLUGIN_DOWNLOAD, isSucceed ? 0 : -1, retDetail, eventParams,
                eventStartTime, true);
        StatHelper.reportApiEventWithDeviceInfo(EVENT_PLUGIN_DOWNLOAD, isSucceed ? 0 : -1, retDetail, eventParams,
                eventStartTime, true);
    }
    
    public static void reportConfigRequestEvent()
    {
        long eventStartTime = System.currentTimeMillis();
        // The config request carries no parameters, only the fixed detail text.
        StatHelper.reportApiEventWithDeviceInfo(EVENT_PLUGIN_CONFIG_REQUEST, 0, "config request", null,
                eventStartTime, true);
    }
    
    public static void reportConfigResponse(Map<String, String> eventParams)
    {
        long eventStartTime = System.currentTimeMillis();
        // Config response and resolve always report code 0; any outcome detail travels in
        // eventParams.
        StatHelper.reportApiEventWithDeviceInfo(EVENT_PLUGIN_CONFIG_RESPONSE, 0, "config response", eventParams,
                eventStartTime, true);
    }
    
    public static void reportConfigResolve(Map<String, String> eventParams)
    {
        long eventStartTime = System.currentTimeMillis();
        StatHelper.reportApiEventWithDeviceInfo(EVENT_PLUGIN_CONFIG_RESOLVE, 0, "config resolve", eventParams,
                eventStartTime, true);
    }
}
