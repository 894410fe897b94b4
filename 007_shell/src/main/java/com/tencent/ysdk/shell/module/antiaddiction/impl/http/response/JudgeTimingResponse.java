/*
 * Parses the judgeTiming reply. The base fields are read first, and parsing stops unless ret is 0.
 * Otherwise traceId, context, the instruction list and duration are each read only if their key is
 * present. Fields never set keep their defaults: null for the strings and the list, and 0 for
 * duration. The getters only return stored values.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.response;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 游戏内防沉迷结果解析
 *
 */
public class JudgeTimingResponse extends HttpResponse {

    private static final String PARAM_TRACEID = "traceId";

    private static final String PARAM_CONTEXT = "context";

    private static final String PARAM_INSTRUCTIONS = "instructions";

    private static final String PARAM_DURATION = "duration";

    private String mTraceId;

    private String mContext;

    private List<SingleInstructionModel> mInstructionList;

    private int mDuration;

    @Override
    public void parseJson(SafeJSONObject allJson) {
        AntiAddictionApi.getInstance().printLogInDebug("返回数据: " + allJson.toString());
        super.parseBaseJson(allJson);
        // 失败即返回
        if (ret != 0) {
            return;
        }

        try {
            if (allJson.has(PARAM_TRACEID)) {
                mTraceId = allJson.optString(PARAM_TRACEID);
            }

            if (allJson.has(PARAM_CONTEXT)) {
                mContext = allJson.optString(PARAM_CONTEXT);
            }

            if (allJson.has(PARAM_INSTRUCTIONS)) {
                // getJSONArray throws if the value is not an array. The catch below then leaves
                // duration unread, while traceId and context stay as already parsed.
                JSONArray array = allJson.getJSONArray(PARAM_INSTRUCTIONS);
                // An empty array leaves the list null, not empty. Callers see null both when the
                // key is missing and when it holds no instructions.
                if (array.length() > 0) {
                    mInstructionList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Every element must be a JSON object. A non-object throws and stops the
                        // loop, keeping the instructions added before it.
                        SingleInstructionModel instruction = new SingleInstructionModel(array.getJSONObject(i));
                        mInstructionList.add(instruction);
                    }
                }
            }

            if (allJson.has(PARAM_DURATION)) {
                // optInt falls back to 0 for a value that isn't a number.
                mDuration = allJson.optInt(PARAM_DURATION);
            }
        } catch (JSONException e) {
            Logger.e("JudgeTimingResponse parse json error");
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public String getContext() {
        return mContext;
    }

    public List<SingleInstructionModel> getInstructionList() {
        return mInstructionList;
    }


}
