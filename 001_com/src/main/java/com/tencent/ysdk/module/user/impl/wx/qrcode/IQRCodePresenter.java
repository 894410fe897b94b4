package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;

/**
 * The QR-code sign-in that QRActivity hosts: auth starts it when the screen opens, endAuth stops
 * it when the screen goes, and the results go back to the game as a WeChat-style answer.
 */
public interface IQRCodePresenter {
    void auth();

    void endAuth();

    Activity getActivity();

    void responseAuthResult(int errCode, String errStr, String code);

    void responseAuthCancel();
}
