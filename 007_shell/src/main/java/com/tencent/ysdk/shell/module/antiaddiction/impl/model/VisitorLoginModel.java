/*
 * Parses a visitor login JSON object into a switch value, two URLs, a login state and an embedded
 * login judgement. The judgement arrives through optString as text, which is parsed again and
 * handed to LoginJudgeModel. As in that class, a missing switch stops parsing. Any exception is
 * logged, and fields set before it stay set.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.model;

import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;

import org.json.JSONObject;

public class VisitorLoginModel {
    private static final String PARAM_VISITOR_SWITCH = "visitorSwitch";
    private static final String PARAM_VISITOR_LOGIN_URL = "visitorLoginUrl";
    private static final String PARAM_VISITOR_GUIDE_URL = "visitorLoginConfirmUrl";
    private static final String PARAM_VISITOR_LOGIN_STATE = "visitorLoginState";
    private static final String PARAM_JUDGE_LOGIN_DATA = "judgeLoginData";


    /**
     * -1 means the object was null or lacked the switch key. visitorLoginState likewise stays -1
     * when its key is absent.
     */
    public int visitorSwitch = -1;
    public String visitorLoginUrl;
    public String visitorGuideUrl;
    public int visitorLoginState = -1;
    public LoginJudgeModel loginJudgeModel;


    public VisitorLoginModel(JSONObject visitorLoginObject) {
        if (visitorLoginObject != null) {
            try {
                if (visitorLoginObject.has(PARAM_VISITOR_SWITCH)) {
                    visitorSwitch = visitorLoginObject.optInt(PARAM_VISITOR_SWITCH);
                } else {
                    return;
                }

                if (visitorLoginObject.has(PARAM_VISITOR_LOGIN_URL)) {
                    visitorLoginUrl = visitorLoginObject.optString(PARAM_VISITOR_LOGIN_URL);
                }

                if (visitorLoginObject.has(PARAM_VISITOR_LOGIN_STATE)) {
                    visitorLoginState = visitorLoginObject.optInt(PARAM_VISITOR_LOGIN_STATE);
                }
                if (visitorLoginObject.has(PARAM_VISITOR_GUIDE_URL)) {
                    visitorGuideUrl = visitorLoginObject.optString(PARAM_VISITOR_GUIDE_URL);
                }
                if (visitorLoginObject.has(PARAM_JUDGE_LOGIN_DATA)) {
                    // optString yields the value as text that is re-parsed. An empty string leaves
                    // loginJudgeModel null, and text that is not a JSON object throws and is
                    // caught below.
                    String judgeLogin = visitorLoginObject.optString(PARAM_JUDGE_LOGIN_DATA);
                    if (!TextUtils.isEmpty(judgeLogin)) {
                        JSONObject judgeLoginData = new JSONObject(judgeLogin);
                        loginJudgeModel = new LoginJudgeModel(judgeLoginData);
                    }
                }
            } catch (Throwable e) {
                Logger.e("VisitorLoginModel parse json error");
            }
        }
    }
}
