/*
 * Lazily creates one shared manager that starts the newer config pull and routes its reply.
 * pullCloudSettings builds a PullNewConfigRequest with a PullNewConfigHandler, records a request
 * statistic and submits the request to YSDKServer. The handler later reports the raw reply and
 * passes the sdk_conf object to a fresh ConfigSettingsResolver.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig;

import com.tencent.ysdk.shell.framework.dynamic.PluginStatHelper;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.module.bugly.BuglyApi;
import com.tencent.ysdk.shell.module.cloud.newconfig.request.PullNewConfigRequest;
import com.tencent.ysdk.shell.module.cloud.newconfig.request.PullNewConfigResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfigSettingsManager {

    /**
     * 获取单例
     *
     * @return
     */
    public static ConfigSettingsManager getInstance() {
        // Double-checked creation: the volatile field makes the instance built inside the lock
        // visible to threads that read it outside the lock, so only one manager is created.
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new ConfigSettingsManager();
                }
            }
        }
        return instance;
    }

    private ConfigSettingsManager() {
    }

    private static volatile ConfigSettingsManager instance = null;

    /**
     * 拉取云控
     *
     * @param sence 拉取场景
     */
    public void pullCloudSettings(int sence) {
        // Only scenes 0 and 1 start a pull; any other value does nothing.
        switch (sence) {
            case 0:
            case 1:
                PullNewConfigHandler tempHandler = new PullNewConfigHandler();
                PullNewConfigRequest request = new PullNewConfigRequest(tempHandler);
                PluginStatHelper.reportConfigRequestEvent();
                YSDKServer.getInstance().doRequest(request);
                break;
            default:
                break;
        }
    }

    private static class PullNewConfigHandler implements HttpResponseHandler<PullNewConfigResponse> {
        @Override
        public void onResponse(PullNewConfigResponse response) {
            HashMap<String, String> eventMap = new HashMap<>();
            // The reply is reported before ret is checked, so failed pulls are also recorded. With
            // no stored JSON, the report holds an empty string.
            String responseData = response.getResponseJson() != null ? response.getResponseJson().toString() : "";
            eventMap.put("response", responseData);
            PluginStatHelper.reportConfigResponse(eventMap);
            if (response.ret != 0) {
                return;
            }
            JSONObject sdkConfJson = response.getSdkConfJson();
            if (sdkConfJson == null) {
                return;
            }
            ConfigSettingsResolver resolver = new ConfigSettingsResolver();
            resolver.resolveConfig(sdkConfJson);
        }
    }
}
