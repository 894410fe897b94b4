/*
 * Owns the HttpClient and application context used to send every ApiRequest; init configures them
 * and must run before sendRequest.
 */
package com.tencent.ysdk.framework.request;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.net.HttpClient;
import com.tencent.ysdk.libware.util.StringUtil;

import org.apache.http.params.HttpProtocolParams;

/**
 * 描述：用来在Ysdk内部发送和接受Http请求
 */
public class RequestManager {
    private Context appContext;
    private HttpClient httpClient;

    public void init(Activity activity) {
        // The timeout comes from YSDK_TIME_OUT: "8000" gives 8000, while a missing, unparsable,
        // zero or negative value ends below 1 and falls back to 15000.
        int timeOutNum = 0;
        try {
            String timeOutStr = Config.readConfig("YSDK_TIME_OUT", "");
            if(!StringUtil.isEmpty(timeOutStr))
            {
                timeOutNum = Integer.parseInt(timeOutStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(timeOutNum < 1)
        {
            timeOutNum = 15* 1000;
        }


        Logger.c("timeOutNum:"+timeOutNum);
        // Keeps the application context rather than the activity, so the activity is not held
        // after it ends.
        appContext = activity.getApplicationContext();
        httpClient = new HttpClient();
        httpClient.setTimeout(timeOutNum);

        // 不使用 Expect: 100-continue
        HttpProtocolParams.setUseExpectContinue(
                httpClient.getClient().getParams(), false);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Reached on the dispatcher's looper thread when posted through RequestDispatcher; the
     * request's own send does the work.
     */
    public void sendRequest(ApiRequest request) {
        Logger.c("HttpRequest");
        request.send(appContext, httpClient);
    }
}
