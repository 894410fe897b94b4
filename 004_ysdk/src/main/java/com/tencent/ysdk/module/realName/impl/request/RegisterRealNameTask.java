/*
 * Adapts the real-name form values to the request layer's submission request and its reply to the
 * module's own response type. toPara copies the form fields into the request parameters. The
 * handler passed to the parent turns each reply into a RegisterRealNameResponse.
 */
package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequest;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

/**
 * The real-name submission as a request: the request layer's RegisterRealNameRequest
 * (/auth/ysdk_set_realname), whose mapped flag and message reach the callback as a
 * RegisterRealNameResponse's code and msg.
 */
public class RegisterRealNameTask extends RegisterRealNameRequest {

    /**
     * callback must not be null, since the handler calls it without a check.
     */
    public RegisterRealNameTask(RealNameRequest request, final RequestCallback callback) {
        super(toPara(request), new HttpResponseHandler<com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameResponse>() {
            @Override
            public void onResponse(com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameResponse response) {
                RegisterRealNameResponse data = new RegisterRealNameResponse();
                // The reply's flag becomes code unchanged, so 0 still means success.
                data.code = response.flag;
                data.msg = response.msg;
                callback.onResponse(data);
            }
        });
    }

    /**
     * Copies one to one; identityType, the chosen type's index, is sent as cert_type.
     */
    private static RegisterRealNameRequestPara toPara(RealNameRequest request) {
        RegisterRealNameRequestPara para = new RegisterRealNameRequestPara();
        para.real_name = request.name;
        para.cert_type = request.identityType;
        para.cert_id = request.identityNumber;
        para.open_id = request.openId;
        para.access_token = request.accessToken;
        para.platform = request.platform;
        return para;
    }
}
