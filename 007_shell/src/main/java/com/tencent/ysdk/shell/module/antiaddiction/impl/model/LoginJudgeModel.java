/*
 * Parses a login judgement JSON object into public fields: a return code, message, trace id,
 * context string and one instruction model per array element. Missing keys leave fields at their
 * defaults. Any parse failure is logged and swallowed, so callers must check the fields rather
 * than expect an exception.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.model;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginJudgeModel {
    private static final String PARAM_RET = "ret";
    private static final String PARAM_MSG = "msg";
    private static final String PARAM_TRACEID = "traceId";
    private static final String PARAM_CONTEXT = "context";
    private static final String PARAM_INSTRUCTIONS = "instructions";


    /**
     * Stays -1 when the object is null or has no "ret" key, so -1 marks an unparsed result.
     */
    public int ret = -1;
    public String msg;
    public String traceId;
    public String context;
    /**
     * Null unless the instructions array is present and non-empty.
     */
    public List<SingleInstructionModel> instructionList;

    public LoginJudgeModel(JSONObject judgeLoginObject) {
        if (judgeLoginObject != null) {
            try {
                if (judgeLoginObject.has(PARAM_RET)) {
                    ret = judgeLoginObject.optInt(PARAM_RET);
                } else {
                    // Without a return code the other keys are never read, so every other field
                    // stays null.
                    return;
                }
                if (judgeLoginObject.has(PARAM_MSG)) {
                    msg = judgeLoginObject.optString(PARAM_MSG);
                }
                if (judgeLoginObject.has(PARAM_TRACEID)) {
                    traceId = judgeLoginObject.optString(PARAM_TRACEID);
                }
                if (judgeLoginObject.has(PARAM_CONTEXT)) {
                    context = judgeLoginObject.optString(PARAM_CONTEXT);
                }
                if (judgeLoginObject.has(PARAM_INSTRUCTIONS)) {
                    JSONArray jsonArray = judgeLoginObject.optJSONArray(PARAM_INSTRUCTIONS);
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            instructionList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SingleInstructionModel singleInstructionModel = new SingleInstructionModel(jsonArray.getJSONObject(i));
                                instructionList.add(singleInstructionModel);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // A failure partway through keeps the fields already set. For example, a
                // non-object third element leaves a list holding two instructions.
                Logger.e("LoginJudgeModel parse json error");
            }
        }
    }


}
