package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

import org.json.JSONObject;

/**
 * Puts a checked login through the anti-addiction login rules that come with the backend's answer
 * (judgeLoginData, visitorLoginData) before the game hears of it. Without rules the login goes on
 * at once; a real-name rule holds it until the registration page closes, and then the login is
 * checked again with the visitor switch the rules give (the answer to that second check goes on
 * whatever its rules). Limits reach the game through its anti-addiction listener.
 */
public class LoginAntiAddictChecker implements LoginAntiAddictCallBack {
    private static final String LOG_TAG = "YSDK_LOGIN_ANTI_ADDICTION";

    /** The login being checked, as its platform module does it. */
    public interface LoginStep {
        void notifyLogin();

        void checkAgain(int visitorSwitch);
    }

    private final LoginStep mStep;
    private boolean mWaitsForRealName;

    private LoginAntiAddictChecker(LoginStep step) {
        mStep = step;
    }

    public static void check(JSONObject judgeLoginData, JSONObject visitorLoginData, boolean isAuthResult, LoginStep step) {
        LoginAntiAddictChecker checker = new LoginAntiAddictChecker(step);
        boolean ruled = AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(judgeLoginData, visitorLoginData,
                checker, isAuthResult);
        if (!ruled || isAuthResult || !checker.mWaitsForRealName) {
            step.notifyLogin();
        }
    }

    @Override
    public void onRequestLogin(int loginState) {
        Logger.d(LOG_TAG, "login again, visitor switch " + loginState);
        mStep.checkAgain(loginState);
    }

    @Override
    public void onExecuteInstruction(AntiAddictRet antiAddictRet) {
        Logger.d(LOG_TAG, "login limited");
    }

    @Override
    public void onRegisterRealName() {
        mWaitsForRealName = true;
    }

    @Override
    public void onVisitorLogin() {
        Logger.d(LOG_TAG, "visitor login");
    }
}
