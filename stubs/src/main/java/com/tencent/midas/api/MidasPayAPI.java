package com.tencent.midas.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Midas payment plug-in (billing). It takes no payment: every launchPay is
 * answered at once through the callback as not paid (resultCode 2), or as a parameter error
 * (resultCode 3) when the request lacks the offer id, zone or buyer. Nothing is charged and
 * nothing is provided.
 */
public class MidasPayAPI {
    private static final String TAG = "MidasPayAPI";

    private String offerId = "";
    private String env = "release";
    private boolean logEnable = false;

    public MidasPayAPI(Context context) {
    }

    public void init(String offerId, String env) {
        this.offerId = offerId;
        setEnv(env);
    }

    public void setEnv(String env) {
        this.env = env;
        log("env " + env);
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void launchPay(MidasPayRequest request, MidasPayCallBack callBack) {
        if (null == callBack) {
            return;
        }
        MidasPayResponse response = new MidasPayResponse();
        if (null == request || TextUtils.isEmpty(request.offerId) || !request.offerId.equals(offerId)
                || TextUtils.isEmpty(request.zoneId) || TextUtils.isEmpty(request.openId)) {
            response.resultCode = 3;
            response.resultMsg = "param error";
        } else {
            response.resultCode = 2;
            response.resultMsg = "not paid: no billing service in this build (" + env + ")";
        }
        log("launchPay " + response.resultCode + " " + response.resultMsg);
        callBack.MidasPayCallBack(response);
    }

    /**
     * The product id of an item purchase is the item id the request carries.
     */
    public String getProductId(MidasPayRequest request) {
        if (null == request || null == request.productId) {
            return "";
        }
        return request.productId;
    }

    private void log(String msg) {
        if (logEnable) {
            Log.d(TAG, msg);
        }
    }
}
