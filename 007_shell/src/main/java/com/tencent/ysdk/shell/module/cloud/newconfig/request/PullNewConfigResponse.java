/*
 * Keeps the raw reply JSON and, only when ret is 0, extracts the data.sdk_conf object for
 * ConfigSettingsManager to resolve.
 */
package com.tencent.ysdk.shell.module.cloud.newconfig.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

public class PullNewConfigResponse extends HttpResponse {

    private final static String PARAM_DATA = "data";
    private final static String PARAM_SDK_CONF = "sdk_conf";

    private SafeJSONObject mResponseJson;

    private JSONObject mSdkConfJson;

    @Override
    public void parseJson(SafeJSONObject json) {
        // Stored before parseBaseJson so the raw reply is available for reporting even when ret is
        // non-zero.
        mResponseJson = json;
        super.parseBaseJson(json);
        if (0 == ret) {
            parsePullConfigResponseJson(json);
        } else {
            Logger.w("YSDK_RSP", "PullNewConfigResponse failed: " + json.toString());
        }
    }

    private void parsePullConfigResponseJson(SafeJSONObject jsonObject) {
        if (jsonObject == null || !jsonObject.has(PARAM_DATA)) {
            return;
        }
        JSONObject dataJson = jsonObject.optJSONObject(PARAM_DATA);
        if (dataJson == null) {
            return;
        }
        if (!dataJson.has(PARAM_SDK_CONF)) {
            return;
        }
        // optJSONObject gives null when sdk_conf is not an object, so getSdkConfJson returns null
        // both in that case and after any early return above.
        mSdkConfJson = dataJson.optJSONObject(PARAM_SDK_CONF);
    }

    public JSONObject getSdkConfJson() {
        return mSdkConfJson;
    }

    public SafeJSONObject getResponseJson() {
        return mResponseJson;
    }
}
