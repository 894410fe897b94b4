/*
 * Contract the anti-addiction module must meet for AntiAddictionApi to use it. The module
 * registered as "antiAddiction" is used only if it implements this interface. It covers login rule
 * checks, reporting game start, end and background, listener registration, the visitor and
 * real-name flows, certification queries, play duration and debug logging.
 */
package com.tencent.ysdk.shell.module.antiaddiction;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

import org.json.JSONObject;

public interface AntiAddictionInterface {

    /**
     * Also the tag AntiAddictionApi logs under when the module lookup fails.
     */
    String LOG_TAG = "YSDK_AntiAddiction";

    /**
     * Receives both JSON payloads, the callback and the real-name flag exactly as the facade was
     * given them.
     */
    boolean checkAntiAddictionLoginRules(JSONObject judgeData, JSONObject visitorData, LoginAntiAddictCallBack loginAntiAddictCallBack, boolean isCheckRealName);

    boolean setGameStart();

    boolean setGameEnd();

    /**
     * Reached through AntiAddictionApi.reportExecuteInstruction.
     */
    void reportExecute(AntiAddictRet antiAddictRet, long execTime);

    void setAntiAddictionListener(AntiAddictListener listener);

    void setRegisterWindowClose(AntiRegisterWindowCloseListener listener);

    void resetGameStartFromBackground();

    void setGameBackground();

    void setLogEnable(boolean enable);

    void onRegisterWindowClose();

    boolean isVisitorState();

    void setVisitorState(boolean visitorState);

    void visitorLogin();

    void registerRealName();

    void queryCertification(QueryCertificationCallback queryCertificationCallback);

    int getGameDuration();

    void printLogInDebug(String msg);
}
