/*
 * Base for HTTP requests: a subclass gives a path and an API name, builds its query through
 * buildSignedQuery, and receives results through the two abstract callbacks. Query building merges
 * plain common account and app parameters with a second map of caller arguments plus device and
 * network fields. That second map is joined and encrypted under the same timestamp as the plain
 * part. The callback adapter parses the response as JSON, forwards it to the subclass and reports
 * each outcome with the time since requestTime. The domain and origin host are static, so once a
 * non-empty value is read from configuration it is shared by every request.
 */
package com.tencent.ysdk.framework.net;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.encrypt.HttpRequestEncryptFactory;
import com.tencent.ysdk.shell.framework.request.encrypt.SigEncryptHelper;
import com.tencent.ysdk.libware.apk.ApkUtil;
import com.tencent.ysdk.shell.libware.apk.YYBUtils;
import com.tencent.ysdk.libware.device.DeviceInfo;
import com.tencent.ysdk.libware.device.NetworkInfo;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonBody;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.libware.util.UrlUtils;
import com.tencent.ysdk.shell.module.report.ReportApi;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 最底层的Http请求封装，主要封装了账号相关的参数
 * <br/>
 * <br/>子类请在onSuccess(int statusCode, JsonBody jsonObject)
 * <br/>和onFailure(int statusCode, String eMsg)重写回调包
 */
public abstract class BaseRequest {
    protected static final String TAG = "YSDK_REQUEST";

    /**
     * Filled lazily by getDomain from the debug URL and kept only once it is non-empty.
     */
    protected static String domain = "";
    protected static String originHost = "";
    protected String path = "";
    /**
     * Used as the start time for every cost and duration figure. This class never assigns it, so
     * it stays 0 unless a subclass or caller sets it.
     */
    protected long requestTime = 0L;
    public byte[] body = null;

    public HashMap params = new HashMap();

    // 有些参数要求不带上设备信息
    protected boolean appendDeviceInfo = true;


    /**
     * An empty or null path becomes "", so getFullUrl then yields only the domain.
     */
    protected BaseRequest(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.warn(TAG, "path is null");
            this.path = "";
        } else {
            this.path = path;
        }
    }

    // 回调接口，由子类重写
    protected abstract void onFailure(int statusCode, String eMsg);

    // 返回内容解析为Json后回调
    protected abstract void onSuccess(int statusCode, JsonBody jsonObject);

    // 定义此api的名称
    protected abstract String getApiName();


    // 回调接口的定义
    public ResponseCallback callback = new CallbackAdapter();

    /**
     * Bridges transport callbacks to the subclass hooks. Every branch also sends a real-time CGI
     * report and an ysdkHttpRequest stat event.
     */
    class CallbackAdapter implements ResponseCallback {

        @Override
        public void onSuccess(int reqStatusCode, String responseBody) {
            // 接收errCode分类上报
            int verdictErrCode = 100000;
            // Any exception raised here, including one from subclass code, is caught and reported
            // as a stat error rather than reaching the transport.
            try {
                // An empty body is reported with code 100103, and neither subclass callback is
                // invoked.
                if (StringUtils.isEmpty(responseBody)) {
                    Logger.debug(TAG, "responseBody is null");
                    verdictErrCode = 100103;
                    ReportApi.getInstance().reportCgiRealTime(path, requestTime, 0, 0,
                            verdictErrCode);
                    reportRequest(reqStatusCode, 0, "responseBody is null",
                            verdictErrCode);
                    return;
                } else {
                    JsonBody jsonObject;
                    try {
                        jsonObject = new JsonBody(responseBody);
                        // 有errcode时上报errcode，否则上报ret
                        int serverRet = jsonObject.getInt("ret");
                        // Example: {"ret":0,"errcode":12} reports 12 while the subclass still
                        // receives 0. Without errcode, the ret value itself is reported.
                        if(jsonObject.has("errcode")){
                            verdictErrCode =  jsonObject.getInt("errcode");
                        }else{
                            verdictErrCode =  serverRet;
                        }
                        //记录本次请求的耗时
                        jsonObject.put("duration_time", System.currentTimeMillis() - requestTime);
                        // The subclass receives the server ret, not the HTTP status. A
                        // JSONException thrown inside the subclass handler also lands in the catch
                        // below and triggers onFailure with 100104.
                        BaseRequest.this.onSuccess(serverRet, jsonObject);
                    } catch (JSONException ex) {
                        verdictErrCode = 100104;
                        BaseRequest.this.onFailure(verdictErrCode, responseBody);
                    }

                    // Runs for both parsed and unparseable bodies, with the body length as the
                    // size and the verdict code chosen above.
                    ReportApi.getInstance().reportCgiRealTime(path, requestTime, 0,
                            responseBody.length(), verdictErrCode);
                    reportRequest(reqStatusCode, 0, "http request success", verdictErrCode);
                }
            } catch (Exception e) {
                StatHelper.reportStatError(null, e);
                Logger.logException(TAG, e);
            }
        }

        @Override
        public void onFailure(int statusCode, String eMsg) {
            int errCode ;
            // Only a status above 300 maps to 100102. Zero and every other status, such as 200 or
            // 300 itself, map to 100000.
            if (statusCode==0){
                errCode = 100000;
            } else if (statusCode > 300){
                errCode = 100102; //http错误
            } else {
                errCode = 100000;
            }


            // Example: eMsg "timeout" with status 0 becomes "timeout statusCode=0".
            String msg = eMsg + " statusCode=" + statusCode;
            BaseRequest.this.onFailure(errCode, msg);
            if (null == msg) {
                ReportApi.getInstance().reportCgiRealTime(path, requestTime, 0, 0,
                        errCode);
            } else {
                ReportApi.getInstance().reportCgiRealTime(path, requestTime, 0, msg.length(),
                        errCode);
            }

            // retCode -1 marks a transport failure, while the success path always passes 0.
            reportRequest(statusCode, -1, "http request failed", errCode);
        }


        /**
         * 上报http接口请求统计信息
         *
         * @param statusCode  statusCode
         * @param retCode     retCode
         * @param description description
         * @param errorCode   errorCode
         */
        public void reportRequest(int statusCode, int retCode,
                                  String description, int errorCode) {
            // requestCost is measured at report time, so it includes time spent in the subclass
            // callbacks that ran before this.
            Map<String, String> ext = new HashMap<String, String>();

            ext.put("path", path);

            ext.put("requestCost",
                    String.valueOf(System.currentTimeMillis() - requestTime));

            ext.put("statusCode", String.valueOf(statusCode));

            ext.put("errorCode", String.valueOf(errorCode));

            StatHelper.reportApiEventWithDeviceInfo("ysdkHttpRequest", retCode,
                    description, ext, requestTime, true);
        }
    }


    /**
     * Empty hook that subclasses can override to change connection settings.
     */
    public void configureConnection(HttpURLConnection httpURLConnection) {

    }

    public String getOriginHost() {
        // An empty result is not kept as a real value, so the configuration is read again on each
        // call until it yields a host.
        if (StringUtils.isEmpty(originHost)) {
            originHost = YSDKSystem.getInstance().getDebugUrl().replace("https://", "")
                    .replace("http://", "");
            if (StringUtils.isEmpty(originHost)) {
                Logger.debug(TAG, "OriginHostName is not found in config file");
                return "";
            }
            Logger.debug(TAG, "OriginHostName=" + originHost);
            return originHost;
        }

        return originHost;
    }


    // 完整请求地址
    protected String getFullUrl() {
        // Joins the possibly DNS-rewritten domain and the path as they are, adding no separator
        // between them.
        return getDomain() + this.path;
    }

    protected String buildQuery(ePlatform platform, String openId) {
        // Same as buildSignedQuery with no extra arguments; device and network fields are still
        // encrypted.
        return buildSignedQuery(platform, openId, null);
    }

    // 最终的请求参数
    protected String buildSignedQuery(ePlatform platform, String openId, Map args) {

        // 先组装公共参数
        Map base = buildCommonParams(platform, openId);


        // 组装设备信息、网络信息 成为加密参数
        Map trans = addDeviceParams(args);

        // joinParams puts '&' before every pair, so the result starts with '&', like
        // "&appid=...&sk=default&sf=...".
        String commonQuery = joinParams(base);
        // Reuses the timestamp from the common params, so the plain half, the sig and the
        // encrypted half all share one value.
        String signQuery = buildSignedParams((String) base.get("timestamp"), trans);
        return commonQuery + "&" + signQuery;
    }

    /**
     * Values are appended as stored. Any encoding happens when they are put in the map. HashMap
     * order is unspecified, so pair order can vary between requests.
     */
    private String joinParams(Map params) {

        StringBuilder sb = new StringBuilder();
        for (Map.Entry item : (Set<Map.Entry>) params.entrySet()) {
            sb.append("&");
            sb.append((String) item.getKey());
            sb.append("=");
            sb.append(item.getValue());
        }
        return sb.toString();
    }


    protected Map buildCommonParams(ePlatform platform, String openId) {


        Map pairs = new HashMap();

        ePlatform usePlatform = platform;
        // Any platform other than QQ or WX uses the QQ app id and signature. loginplatform below
        // still sends the original platform.
        if (ePlatform.QQ != platform && ePlatform.WX != platform) {
            usePlatform = ePlatform.QQ;
        }

        String sig = "";
        String now = String.valueOf(System.currentTimeMillis());
        pairs.put("timestamp", now);
        // A misconfigured app id throws here, outside the try, so the whole query build fails.
        pairs.put("appid", getAppId(usePlatform));
        try {
            // If signing fails, sig stays "" and the request is still built.
            sig = SigEncryptHelper.sign(now, getAppId(usePlatform), openId,
                    YSDKSystem.getInstance().getVersion());
        } catch (Exception e) {
            StatHelper.reportStatError(null, e);
            Logger.logException(TAG, e);
        }
        pairs.put("sig", sig);
        // 固定参数
        pairs.put("version", UrlUtils.encode(YSDKSystem.getInstance().getVersion()));
        pairs.put("openid", UrlUtils.encode(openId));
        pairs.put("loginplatform", platform.val());

        // The device API level is stored as an Integer rather than as encoded text.
        pairs.put("pay_os", android.os.Build.VERSION.SDK_INT);

        // Any failure while reading the YYB package info falls back to yyb_install=0.
        try {
            PackageInfo yybInfo = YYBUtils.getInstalledYYBInfo();
            if (yybInfo != null) {
                pairs.put("yyb_install", UrlUtils.encode(String.valueOf(1)));
                pairs.put("yyb_vername", UrlUtils.encode(String.valueOf(yybInfo.versionName)));
                pairs.put("yyb_vercode", UrlUtils.encode(String.valueOf(yybInfo.versionCode)));
                pairs.put("yyb_app", UrlUtils.encode(String.valueOf(yybInfo.applicationInfo.loadLabel(
                        YSDKSystem.getInstance().getApplicationContext().getPackageManager()))));
            } else {
                pairs.put("yyb_install", UrlUtils.encode(String.valueOf(0)));
            }

        } catch (Exception e) {
            pairs.put("yyb_install", UrlUtils.encode(String.valueOf(0)));
            Logger.debug(TAG, "get YYBInstallInfo err");
        }
        pairs.put("app_name", UrlUtils.encode(
                ApkUtil.getAppName(YSDKSystem.getInstance().getApplicationContext())));
        pairs.put("app_version", UrlUtils.encode(
                ApkUtil.getAppVersionName(YSDKSystem.getInstance().getApplicationContext())));

        pairs.put("qq_appid", UrlUtils.encode(YSDKSystem.getInstance().getQQAppId()));
        pairs.put("wx_appid", UrlUtils.encode(YSDKSystem.getInstance().getWXAppId()));
        pairs.put("offerid", UrlUtils.encode(YSDKSystem.getInstance().getOfferId()));
        pairs.put("channel_id", UrlUtils.encode(YSDKSystem.getInstance().getChannelId()));
        pairs.put("orientation", UrlUtils.encode(String.valueOf(DeviceInfo.getOrientation(
                YSDKSystem.getInstance().getApplicationContext()))));
        pairs.put("resolution", UrlUtils
                .encode(DeviceInfo.getResolution(YSDKSystem.getInstance().getApplicationContext())));
        pairs.put("anti_hope_switch", YSDKSystem.getInstance().getAntiAddictionSwitch());

        return pairs;

    }

    // 设备信息和网络信息参数，这部分参数要加密后提交
    protected Map addDeviceParams(Map params) {

        Map trans = new HashMap();

        // Caller arguments go in first, so a device field with the same key, such as pay_brand,
        // overwrites them.
        if (params != null && !params.isEmpty()) {
            trans.putAll(params);
        }
        
        // Brand and model are skipped when empty, while the fields added after them are put in
        // even if their lookup returns nothing.
        if (!TextUtils.isEmpty(android.os.Build.BRAND)) {
            trans.put("pay_brand", UrlUtils.encode(android.os.Build.BRAND));
        }
        
        if (!TextUtils.isEmpty(android.os.Build.MODEL)) {
            trans.put("pay_model", UrlUtils.encode(android.os.Build.MODEL));
        }

        if (appendDeviceInfo) {
            trans.put("imei", UrlUtils.encode(
                    DeviceInfo.getImei(YSDKSystem.getInstance().getApplicationContext())));
            trans.put("qimei", UrlUtils.encode(DeviceInfo.getQImei()));
            trans.put("imei2", UrlUtils.encode(DeviceInfo.getImei2(
                    YSDKSystem.getInstance().getApplicationContext())));
        }
        trans.put("qimei36", UrlUtils.encode(DeviceInfo.getQImei36()));
        trans.put("operator", UrlUtils.encode(NetworkInfo.getOperator(
                YSDKSystem.getInstance().getApplicationContext())));
        trans.put("apn", UrlUtils.encode(NetworkInfo.getApnName(
                YSDKSystem.getInstance().getApplicationContext())));
        return trans;
    }

    // 组装URL参数
    protected String buildSignedParams(String timestamp, Map params) {
        StringBuilder sb = new StringBuilder();
        // A null or empty map yields "". Otherwise pairs are joined as &k=v, and the encrypted
        // text is sent as sf with sk fixed to default.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry item : (Set<Map.Entry>) params.entrySet()) {
                sb.append("&");
                sb.append((String) item.getKey());
                sb.append("=");
                sb.append(item.getValue());
            }

            String signedParams = encryptParams(timestamp, sb.toString());
            return "sk=default&sf=" + signedParams;
        }

        return "";
    }

    // 加密参数
    private String encryptParams(String timestamp, String params) {
        if (TextUtils.isEmpty(params)) {
            return "";
        }

        // Drops the leading '&' from the join loop, so "&a=1&b=2" becomes "a=1&b=2".
        if (params.startsWith("&")) {
            params = params.substring(1);
        }

        // Input made of a single '&' is empty after trimming and is not encrypted.
        if (TextUtils.isEmpty(params)) {
            return "";
        }

        return HttpRequestEncryptFactory.getHttpRequestEncrypt().encrypt(timestamp, params);
    }

    private String getAppId(ePlatform platform) {

    	String appId;
    	// WX app ids must start with "wx". QQ app ids must parse as a positive long, so a
    	// non-numeric value throws NumberFormatException instead of the message below.
    	if (platform.val() == ePlatform.WX.val()) {
    		appId = YSDKSystem.getInstance().getWXAppId();
    		if (TextUtils.isEmpty(appId) || !appId.startsWith("wx")) {
        		throw new RuntimeException("应用WXAppid配置错误，请检查YSDKConfig.ini");
        	}
    	} else {
    		appId = YSDKSystem.getInstance().getQQAppId();
    		if (TextUtils.isEmpty(appId) || (Long.parseLong(appId) <= 0)) {
    			throw new RuntimeException("应用QQAppid配置错误，请检查YSDKConfig.ini");
        	}
    	}

    	return appId;
    }

    private String getDomain() {

        // Only the raw debug URL is cached. The DNS rewrite runs on every call, so a new
        // resolution shows up in later requests.
        if (StringUtils.isEmpty(domain)) {
            domain = YSDKSystem.getInstance().getDebugUrl();
            if (StringUtils.isEmpty(domain)) {
                Logger.debug(TAG, "Domain is not found in config file");
                return "";
            }

            return HttpDnsManager.getInstance().resolveUrl(domain);
        }

        return HttpDnsManager.getInstance().resolveUrl(domain);
    }
}
