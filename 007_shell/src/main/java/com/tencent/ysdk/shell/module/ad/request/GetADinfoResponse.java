/*
 * Parses the ad-info reply. The base fields are read first, and only when ret is 0 is the "data"
 * object read into an ADInfo (picture URL, action, start and end times). Every data field is
 * optional, and any other ret value only logs the raw reply.
 */
package com.tencent.ysdk.shell.module.ad.request;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONObject;

public class GetADinfoResponse extends HttpResponse {

    private static final String PARAM_DATA = "data";

    private static final String PARAM_DATA_PIC_URL = "pic_url";

    private static final String PARAM_DATA_ACTION = "action";

    private static final String PARAM_DATA_START_TIME = "start_time";

    private static final String PARAM_DATA_END_TIME = "end_time";

    /**
     * Null when ret is non-zero or the reply has no "data" key. It is created as soon as the key
     * exists, so it can be an empty ADInfo when "data" is null or not an object.
     */
    public ADInfo adInfo;

    @Override
    public void parseJson(SafeJSONObject rspRoot) {
        super.parseBaseJson(rspRoot);
        if (0 == ret) {
            parseGetMenuResponseJson(rspRoot);
        } else {
            Logger.w("YSDK_RSP", rspRoot.toString());
        }
    }

    private void parseGetMenuResponseJson(SafeJSONObject rspRoot) {
        try {
            if (rspRoot.has(PARAM_DATA)) {
                adInfo = new ADInfo();
                JSONObject dataJsonObject = rspRoot.optJSONObject(PARAM_DATA);
                // optJSONObject yields null for a non-object value, so both that case and a
                // literal null end at the check below with adInfo left empty.
                String data = dataJsonObject == null ? "" : dataJsonObject.toString();
                if (TextUtils.isEmpty(data) || "null".equals(data)) {
                    Logger.w("YSDK_RSP", rspRoot.toString());
                    return;
                }
                // The data is reparsed into a SafeJSONObject so the field reads below go through
                // the same wrapper type as the root.
                SafeJSONObject dataJson = new SafeJSONObject(data);
                if (dataJson.has(PARAM_DATA_PIC_URL)) {
                    adInfo.setPicUrl(dataJson.getString(PARAM_DATA_PIC_URL));
                }
                if (dataJson.has(PARAM_DATA_ACTION)) {
                    adInfo.setAction(dataJson.getString(PARAM_DATA_ACTION));
                }
                if (dataJson.has(PARAM_DATA_START_TIME)) {
                    adInfo.setStartTime(dataJson.getLong(PARAM_DATA_START_TIME));
                }
                if (dataJson.has(PARAM_DATA_END_TIME)) {
                    adInfo.setEndTime(dataJson.getLong(PARAM_DATA_END_TIME));
                }
            } else {
                Logger.w("YSDK_RSP", rspRoot.toString());
            }
        } catch (Exception e) {
            // A failing getString or getLong, such as a non-numeric start_time, stops parsing
            // here. Fields set before the failure stay in adInfo, and later ones stay unset.
            e.printStackTrace();
        }
    }
}
