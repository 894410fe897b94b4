/*
 * Reads the encode reply, keeping the payInfoVertifyMsg object from data as JSON text in mData and
 * the top-level code in mCode.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEncodeResponse extends HttpResponse {
    public int mCode;
    public String mData;
    private static final String TAG = "sandbox_pay";

    @Override
    public void parseJson(SafeJSONObject responseJson) {
        Logger.d(TAG, "parseJson: " + responseJson.toString());
        try {
            JSONObject data = responseJson.getJSONObject("data");
            JSONObject payInfoVerifyMsg = data.getJSONObject("payInfoVertifyMsg");
            mData = payInfoVerifyMsg.toString();
            // The code is read last, so a missing data or payInfoVertifyMsg object leaves mCode at
            // its default 0 even when the reply had a code.
            mCode = responseJson.getInt("code");
        } catch (JSONException e) {
            Logger.e(TAG,e);
        }
    }

    /**
     * Any non-zero mCode counts as success, so the 0 left by a failed parse counts as failure.
     */
    public boolean isRequestSuccess(){
        return mCode!=0;
    }
}
