/*
 * AdManager is a lazily created singleton. init asks the server for the ad info; on response it
 * logs it and sends an EVENT_AD stat with the response's flag and msg. reportError logs an error
 * and sends an EVENT_AD stat with flag -1.
 */
package com.tencent.ysdk.module.ad;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.module.ad.request.ADInfo;
import com.tencent.ysdk.shell.module.ad.request.GetADInfoRequest;
import com.tencent.ysdk.shell.module.ad.request.GetADinfoResponse;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;

/**
 * Fetches the ad info at init and reports ad events under YSDK_AD.
 */
public class AdManager {
    private static final String TAG = "YSDK_AD";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call sends a new GetADInfoRequest; nothing stops repeated calls from reporting more
     * than once.
     */
    public void init() {
        YSDKServer.getInstance().doRequest(new GetADInfoRequest(new HttpResponseHandler<GetADinfoResponse>() {
            @Override
            public void onResponse(GetADinfoResponse response) {
                ADInfo adInfo = response.adInfo;
                Logger.info(TAG, "ad info: ret=" + response.ret + " " + adInfo);
                HashMap<String, String> params = new HashMap<String, String>();
                // String.valueOf turns a missing adInfo into the text "null" instead of failing.
                params.put("adInfo", String.valueOf(adInfo));
                StatHelper.reportApiEventWithDeviceInfo(StatHelper.EVENT_AD, response.flag, response.msg, params);
            }
        }));
    }

    /** Reports a failure on an ad or entry page, with the message as its detail. */
    public static void reportError(String msg) {
        Logger.error(TAG, msg);
        StatHelper.reportApiEventWithDeviceInfo(StatHelper.EVENT_AD, -1, msg, null);
    }
}
