/*
 * Base for HTTP requests. Subclasses supply the URL path and the result callbacks, and send passes
 * that path, three fixed headers and the shared responseHandler to the given HttpClient. The
 * handler forwards each result to the subclass's onSuccess or onFailure. getDomain reads the
 * server domain from the YSDK_URL config key once and caches it in a static field.
 * buildQueryString returns a signed parameter string that begins with "&". The testEnvironment and
 * sending flags are left for subclasses; nothing here reads them.
 */
package com.tencent.ysdk.framework.request;

import android.content.Context;
import android.widget.Toast;

import com.tencent.ysdk.crypto.Encryptor;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.ConfigManager;
import com.tencent.ysdk.libware.net.HttpClient;
import com.tencent.ysdk.libware.net.ResponseHandler;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public abstract class BaseRequest
{

    /**
     * Static, so all request types share one resolved domain; an empty value means it has not been
     * resolved yet.
     */
    public static String domain = "";

    protected boolean testEnvironment = false;

    protected boolean sending = false;

    protected abstract String getUrlPath();

    protected abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    protected abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    protected String getDomain()
    {
        if (StringUtil.isEmpty(domain))
        {
            // With the empty default, a missing config entry leaves domain empty, so the config is
            // read again on the next call.
            domain = ConfigManager.getString("YSDK_URL", "");
            if (!StringUtil.isEmpty(domain))
            {
                // a test or dev domain switches the SDK into debug mode
                if (domain.contains("test") || domain.contains("dev"))
                {
                    // Toast.makeText must run on a thread with a Looper, so getDomain has the same
                    // constraint the first time a test or dev domain is found.
                    Toast.makeText(SdkCore.getInstance().getContext(), "You are using: " + domain, Toast.LENGTH_LONG).show();
                    Logger.info("YSDK_REQUEST", "You are using: " + domain);
                    SdkCore.getInstance().setDebugEnabled(true);
                }
                return domain;
            }
            else
            {
                Logger.info("YSDK_REQUEST", "Domain is not found in config file");
                return "";
            }
        }
        else
        {
            return domain;
        }
    }

    protected String buildQueryString(ePlatform loginPlatform, ePlatform payPlatform, String openId)
    {
        String sig = "";
        // The same millisecond timestamp string is both signed and sent as a parameter, so the two
        // always match.
        String timestamp = String.valueOf(System.currentTimeMillis());

        try
        {
            // If signing throws, sig stays "" and the query string is still built with an empty
            // sig value.
            sig = Encryptor.encrypt(timestamp, getAppId(loginPlatform), openId, SdkCore.getInstance().getSdkVersion());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        // The pay platform's pfStr and the login platform's platformStr are joined with an
        // underscore, e.g. "a" and "b" give "a_b".
        String finalPlatformName = payPlatform.pfStr() + "_" + loginPlatform.platformStr();
        Logger.d("YSDK_REQUEST", "final platform:" + finalPlatformName);
        // This yields "&timestamp=T&version=V&appid=A&openid=O&platform=P&loginplatform=N&sig=S".
        // Only version, openid and platform are URL-encoded; timestamp, appid, loginplatform and
        // sig are appended raw.
        sb.append("&").append("timestamp").append("=").append(timestamp).append("&").append("version").append("=").append(StringUtil.urlEncode(SdkCore.getInstance().getSdkVersion())).append("&").append("appid").append("=").append(getAppId(loginPlatform)).append("&").append("openid").append("=").append(StringUtil.urlEncode(openId)).append("&").append("platform").append("=").append(StringUtil.urlEncode(finalPlatformName)).append("&").append("loginplatform").append("=").append(loginPlatform.val()).append("&").append("sig").append("=").append(sig);

        return sb.toString();
    }

    private String getAppId(ePlatform platform)
    {
        String appId;
        // The platforms are compared by their numeric val(). Only WX selects the Wx app id; every
        // other login platform gets the QQ app id.
        if (platform.val() == ePlatform.WX.val())
        {
            appId = SdkCore.getInstance().getWxAppId();
        }
        else
        {
            appId = SdkCore.getInstance().getQqAppId();

        }
        return appId;
    }

    /**
     * One handler per request instance, so every send on the same object reports back to the same
     * subclass callbacks.
     */
    private ResponseHandler responseHandler = new ResponseHandler()
    {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            if (null == responseBody)
            {
                Logger.d("YSDK_REQUEST", "responseBody is null");
                BaseRequest.this.onSuccess(statusCode, headers, null);
            }
            else
            {
                BaseRequest.this.onSuccess(statusCode, headers, responseBody);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
        {
            if (null == responseBody)
            {
                Logger.d("YSDK_REQUEST", "responseBody is null");
                // When the failure body is null, the error is replaced with null as well, so
                // subclasses receive no Throwable in that case.
                BaseRequest.this.onFailure(statusCode, headers, null, null);
            }
            else
            {
                BaseRequest.this.onFailure(statusCode, headers, responseBody, error);
            }
        }
    };

    public final void send(Context context, HttpClient httpClient)
    {
        String urlPath = getUrlPath();
        Logger.d("YSDK_REQUEST", "req url:" + urlPath);
        // The headers are fixed for every request and do not depend on the subclass.
        httpClient.send(context, urlPath, new Header[]{new BasicHeader("Content-Type", "application/x-www-form-urlencoded"),
                new BasicHeader("Content-Encrypt", "msdktea"),
                new BasicHeader("Accept-Encrypt", "msdktea")}, null, responseHandler);

    }
}
