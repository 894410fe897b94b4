/*
 * Serves as the base for SDK HTTP calls: a subclass supplies the URL and handles the outcome,
 * while this class sends the call and reports it. send stamps sendTime and gives HttpClient the
 * shared responseHandler. That handler first notifies the subclass, then reports the path,
 * sendTime, body length and a result code through ReportApi. getFullUrl and buildParams are
 * helpers for the URL: the first joins a domain read from config to the path, and the second
 * builds a signed parameter string.
 */
package com.tencent.ysdk.framework.request;

import android.content.Context;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.net.HttpClient;
import com.tencent.ysdk.libware.net.ResponseHandler;
import com.tencent.ysdk.libware.util.DeviceUtil;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.shell.module.report.ReportApi;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;

import com.tencent.ysdk.shell.framework.request.encrypt.SigEncryptHelper;

public abstract class ApiRequest {

    /**
     * Static, so after the first non-empty read one cached domain serves every request type.
     */
    protected static String domain = "";//域名

    protected String path = "";//路径

    protected long sendTime = 0;// 发包时间

    protected boolean retryEnabled = false;// 是否支持重试

    protected boolean cacheEnabled = false;// 是否支持缓存

    protected abstract String getRequestUrl();

    /**
     * 异步请求结果回调
     *
     * @param statusCode
     * @param responseBody
     */
    protected abstract void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody);

    /**
     * 异步请求失败回调
     *
     * @param statusCode
     * @param responseBody
     * @param error        可能为空，请注意
     */
    protected abstract void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error);

    /**
     * A null or empty path becomes "", so getFullUrl then yields just the domain.
     */
    protected ApiRequest(String path) {
        if (StringUtil.isEmpty(path)) {
            Logger.d("YSDK_REQUEST", "path is null");
            this.path = "";
        } else {
            this.path = path;
        }
    }

    private String getDomain() {
        // When the config has no YSDK_URL, "" is returned and nothing is cached, so the next call
        // reads the config again.
        if (StringUtil.isEmpty(domain)) {
            domain = Config.readConfig("YSDK_URL", "");
            if (StringUtil.isEmpty(domain)) {
                Logger.b("YSDK_REQUEST",
                        "Domain is not found in config file");
                return "";
            }
            return domain;
        } else {
            return domain;
        }
    }

    protected String getFullUrl() {
        return getDomain() + path;
    }

    /**
     * Each parameter is prefixed with "&", so the result begins with "&", for example
     * "&timestamp=...&appid=...&sig=...&version=...&openid=...&loginplatform=...&imei=...".
     */
    protected String buildParams(ePlatform platform, String openId) {
        // appid 与签名只支持 QQ 和 WX，其余按 QQ 处理
        ePlatform signPlatform = platform;
        // For example, a platform other than QQ or WX is signed with the QQ app id, while
        // loginplatform still carries that platform's own value.
        if (ePlatform.QQ != platform && ePlatform.WX != platform) {
            signPlatform = ePlatform.QQ;
        }

        StringBuilder builder = new StringBuilder();
        String sig = "";
        // Milliseconds since the epoch. The same string is both sent and signed, so the two must
        // use this one value.
        String timestamp = String.valueOf(System.currentTimeMillis());

        builder.append("&").append("timestamp").append("=")
                .append(timestamp);
        try {
            // If signing throws, sig stays "" and the parameters are still built.
            sig = SigEncryptHelper.sign(timestamp, getAppId(signPlatform), openId,
                    YsdkCore.getInstance().getSdkVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // appid and sig are appended without URL encoding, unlike version, openid and imei.
        builder.append("&").append("appid").append("=")
                .append(getAppId(signPlatform)).append("&")
                .append("sig").append("=")
                .append(sig);

        builder.append("&").append("version")
                .append("=")
                .append(StringUtil.urlEncode(YsdkCore.getInstance()
                                .getSdkVersion()));

        builder.append("&").append("openid").append("=")
                .append(StringUtil.urlEncode(openId));
        builder.append("&").append("loginplatform")
                .append("=").append(platform.val());

        builder.append("&").append("imei")
                .append("=")
                .append(StringUtil.urlEncode(DeviceUtil.getImei(YsdkCore
                        .getInstance().getContext())));

        Logger.d("YSDK_DOCTOR", builder.toString());
        return builder.toString();
    }

    private String getAppId(ePlatform platform) {
        String appId;
        // The comparison uses val(), and any platform other than WX gets the QQ app id.
        if (platform.val() == ePlatform.WX.val()) {
            appId = YsdkCore.getInstance().getWxAppId();
        } else {
            appId = YsdkCore.getInstance().getQqAppId();
        }

        return appId;
    }

    /**
     * 请求响应
     */
    private ResponseHandler responseHandler = new ResponseHandler() {

        /**
         * 异步请求结果回调
         *
         * @param statusCode
         * @param responseBody
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            // A success callback with a null body is turned into the subclass's onFailure, with
            // both body and error null, so the subclass's onSuccess never receives a null body.
            if (null == responseBody) {
                Logger.b("YSDK_REQUEST", "responseBody is null");
                ApiRequest.this.onFailure(statusCode, headers, null, null);
            } else {
                ApiRequest.this.onSuccess(statusCode, headers, responseBody);
            }
            // Reporting comes after the subclass callback, and any exception it raises is only
            // logged.
            try {
                // Result code trace: a null or empty body gives 100103, a body whose "ret" is 0
                // gives 0, a "ret" of 5 gives 5, and a JSONException while parsing or reading
                // "ret" gives 100104.
                int retCode = 100000;
                if (null == responseBody) {
                    retCode = 100103;
                    ReportApi.getInstance().reportCgiRealTime(path, sendTime, 0, 0,
                            retCode);
                } else {
                    int rtn = -1;
                    if (null == responseBody || responseBody.length == 0) {
                        retCode = 100103;
                    } else {
                        String body = new String(responseBody);
                        try {
                            JsonWrapper json = new JsonWrapper(body);
                            rtn = json.getInt("ret");
                            if (rtn == 0) {
                                retCode = 0;
                            } else {
                                retCode = rtn;
                            }
                        } catch (JSONException e) {
                            retCode = 100104;
                        }
                    }

                    ReportApi.getInstance().reportCgiRealTime(path, sendTime, 0,
                            responseBody.length, retCode);
                }

            } catch (Exception e) {
                Logger.c(e.toString());
                e.printStackTrace();
            }
        }

        /**
         * 异步请求失败回调
         *
         * @param statusCode
         * @param responseBody
         * @param error
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            // When the body is null, the error is not forwarded either, and the subclass receives
            // null for both.
            if (null == responseBody) {
                Logger.b("YSDK_REQUEST", "responseBody is null");
                ApiRequest.this.onFailure(statusCode, headers, null, null);
            } else {
                ApiRequest.this.onFailure(statusCode, headers, responseBody,
                        error);
            }

            // Status 0 and any status from 1 to 300 keep 100000, while a status above 300, such as
            // 404 or 500, gives 100102. The reported length is 0 when no body came back.
            int retCode = 100000;
            if (statusCode == 0) {
                retCode = 100000;
            } else if (statusCode > 300) {
                retCode = 100102;
            }

            try {
                if (null == responseBody) {
                    ReportApi.getInstance().reportCgiRealTime(path, sendTime, 0, 0,
                            retCode);
                } else {
                    ReportApi.getInstance().reportCgiRealTime(path, sendTime, 0,
                            responseBody.length, retCode);
                }

            } catch (Exception e) {
                Logger.c(e.toString());
                e.printStackTrace();
            }
        }
    };

    /**
     * Final, so every request goes through this path. Exceptions thrown while building the URL or
     * starting the call are only printed, and this method does not then invoke the subclass
     * callbacks.
     */
    public final void send(Context appContext, HttpClient httpClient) {
        try {
            String url = this.getRequestUrl(); // 获取请求的地址
            Header[] headers = new Header[1];
            headers[0] = new BasicHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            // Set just before the call starts, so the reports measure from this moment. Sending
            // the same object again overwrites it.
            sendTime = System.currentTimeMillis();
            httpClient.request(appContext, url, headers, null, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
