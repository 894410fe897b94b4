/*
 * Stand-in for the X5 web view SDK (com.tencent.smtt), written from the SDK callers only.
 * It hands every call on to android.webkit.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
