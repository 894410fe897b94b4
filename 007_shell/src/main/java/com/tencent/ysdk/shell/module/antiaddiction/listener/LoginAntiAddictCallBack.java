/*
 * Receives login anti-addiction outcomes: login state request, instruction result, real-name
 * registration or visitor login.
 */
package com.tencent.ysdk.shell.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface LoginAntiAddictCallBack {

    void onRequestLogin(int loginState);

    void onExecuteInstruction(AntiAddictRet antiAddictRet);

    void onRegisterRealName();

    void onVisitorLogin();
}
