package com.tencent.mm.opensdk.diffdev;

/**
 * Stand-in for the WeChat open SDK's listener of a QR-code sign-in: the QR image, the scan, and
 * the end with an auth code.
 */
public interface OAuthListener {
    void onAuthGotQrcode(String path, byte[] imgBuf);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
