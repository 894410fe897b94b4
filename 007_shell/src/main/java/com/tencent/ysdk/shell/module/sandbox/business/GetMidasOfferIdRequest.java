/*
 * Sends a request for an offer id and an encrypted key, then passes the parsed result to a handler
 * supplied by the caller. The constructor builds the JSON body from the device id, the app id and
 * the current login record, and it picks the open key source by login platform. getUrl builds the
 * endpoint from the command name. The success and failure callbacks both wrap the outcome in a
 * GetMidasOfferIdResponse, so a non-null handler gets a response object on either path.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginManager;
import com.tencent.ysdk.shell.module.user.impl.freelogin.request.CloudGameRequestHelper;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasOfferIdRequest extends HttpRequest {
    private static final String TAG = "sandbox_pay";
    private static final String CMD_OFFER_ID = "GetMidasOfferid";
    /**
     * May be null; both callbacks check it first, so with a null handler the reply is parsed and
     * then dropped.
     */
    private HttpResponseHandler<GetMidasOfferIdResponse> mHandler;

    public GetMidasOfferIdRequest(HttpResponseHandler<GetMidasOfferIdResponse> handler) {
        super("GetMidasOfferIdRequest");
        mHandler = handler;
        JSONObject params = new JSONObject();
        try {
            params.put("qimei", DeviceUtils.getQImei());
            params.put("appid", YSDKSystem.getInstance().getQQAppId());
            String openId = UserApi.getInstance().getLoginRecord().open_id;
            params.put("openid", openId);
            // Only Guest and ePlatform.QQ logins add an openkey field; any other platform sends
            // the body without it. Guest reads the pay token from its own login record, and QQ
            // reads the token held by FreeLoginManager.
            if (UserApi.getInstance().getLoginPlatform() == ePlatform.Guest) {
                String openKey = GuestUserApi.getInstance().getLoginRecord().getPayToken();
                params.put("openkey", openKey);
            } else if (UserApi.getInstance().getLoginPlatform() == ePlatform.QQ) {
                String openKey = FreeLoginManager.getInstance().getGToken();
                params.put("openkey", openKey);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        // The body carries the open key, so it is not written to the log
        Logger.d(TAG, "GetMidasOfferIdRequest built");
        // The body is turned into UTF-8 bytes once, here, so the login state read at construction
        // is what the request carries, even if the account changes before it runs.
        this.data = YSDKTextUtils.getBytesUTF8(params.toString());
    }

    @Override
    protected String getUrl() {
        return CloudGameRequestHelper.genReqUrl(CMD_OFFER_ID);
    }

    @Override
    protected void onRequestSuccess(int statusCode, SafeJSONObject response) {
        // parseJson catches and logs its own errors, so the handler can receive a response whose
        // offer id and key are still null.
        GetMidasOfferIdResponse midasOfferIdResponse = new GetMidasOfferIdResponse();
        midasOfferIdResponse.parseJson(response);
        if (mHandler != null) {
            mHandler.onResponse(midasOfferIdResponse);
        }
    }

    @Override
    protected void onRequestFailure(int statusCode, String requestError) {
        GetMidasOfferIdResponse midasOfferIdResponse = new GetMidasOfferIdResponse();
        // A failed request carries only the status code and error text, which parseFailureResponse
        // stores in place of parsed data.
        midasOfferIdResponse.parseFailureResponse(statusCode, requestError);
        if (mHandler != null) {
            mHandler.onResponse(midasOfferIdResponse);
        }
    }
}
