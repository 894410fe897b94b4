/*
 * Rewrites a URL's host to an IP address obtained from an HTTP DNS resolver. It falls back to the
 * original URL when proxy properties are set, the URL is malformed or no address comes back. The
 * single instance sets up the resolver on first use with the SDK's dev flag, and in dev mode it
 * first checks the cleartext setting. BaseRequest passes its configured domain through resolveUrl
 * before appending the request path.
 */
package com.tencent.ysdk.framework.net;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.libware.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpDnsManager {

    private static final String TAG_YSDK_DOCTOR = "YSDK_DOCTOR";
    private static volatile HttpDnsManager instance = null;
    private MSDKDnsResolver dnsResolver;

    private HttpDnsManager()
    {
        if (YSDKSystem.getInstance().isDev()) {
            checkCleartextConfig();
        }
        MSDKDnsResolver.getInstance().init(YSDKSystem.getInstance().getApplicationContext(),
                "appkey",
                YSDKSystem.getInstance().isDev(),
                1000);

        dnsResolver = MSDKDnsResolver.getInstance();
        dnsResolver.WGSetDnsOpenId(null);
    }

    /**
     * 测试环境下检查HTTP请求配置
     * targetSdkVersion>=28 且未设置 android:usesCleartextTraffic=true
     * 会导致HttpDNS功能异常
     */
    private void checkCleartextConfig() {
        try {
            ApplicationInfo appInfo = YSDKSystem.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(
                    YSDKSystem.getInstance().getApplicationContext().getPackageName(),
                    0);
            // targetSdkVersion不低于28时才进行检查
            if (appInfo.targetSdkVersion >= 28
                    && (appInfo.flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC)
                    == 0) {
                Logger.debug(TAG_YSDK_DOCTOR, "注意！！android:usesCleartextTraffic为false，"
                    + "HTTP请求可能无法访问将导致HttpDNS功能异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                instance = new HttpDnsManager();
            }
        }
        // Each call also resolves "", which either returns at the proxy check or fails URL
        // parsing, so no lookup happens.
        instance.resolveUrl("");
        return instance;
    }


    public String resolveUrl(String originUrl) {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // When both proxy system properties are set, the lookup is skipped and the original URL is
        // returned.
        if (null != proxyHost && null != proxyPort) {
            return originUrl;
        }
        URL url = null;
        try {
            url = new URL(originUrl);
        } catch (MalformedURLException e) {
            return originUrl;
        }
        String originDomain = url.getHost();
        String ipsWithTTL = dnsResolver.getAddrByName(originDomain);
        Log.i("HttpDNSManager", ipsWithTTL);
        // The resolver answer must split into exactly two ';'-separated parts; any other shape
        // counts as no answer.
        String[] ipsWithTTLList = ipsWithTTL.split(";");
        //未解析到，返回原始链接
        if (2 != ipsWithTTLList.length) {
            return originUrl;
        }
        String domainIp = ipsWithTTLList[0];
        //未解析到，返回原始链接
        if ("0".equals(domainIp)) {
            return originUrl;
        }
        String finalUrl = url.getProtocol() + "://" + domainIp;
        return finalUrl;
    }
}
