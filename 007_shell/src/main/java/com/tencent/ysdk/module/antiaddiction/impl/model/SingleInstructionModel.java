/*
 * Builds one anti-addiction rule item from a JSON object of the server's instructions array. Each
 * field inherited from RuleItem is set from its key.
 */
package com.tencent.ysdk.module.antiaddiction.impl.model;

import com.tencent.ysdk.module.AntiAddiction.impl.rule.RuleItem;

import org.json.JSONObject;

/**
 * One element of the server's "instructions" array (login judge and play-time judge). Absent keys
 * leave the field empty (or 0).
 */
public class SingleInstructionModel extends RuleItem {
    private static final String PARAM_RULE_FAMILY = "ruleFamily";
    private static final String PARAM_RULE_NAME = "ruleName";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_CONTENT = "content";
    private static final String PARAM_URL = "url";

    /**
     * instruction must not be null.
     */
    public SingleInstructionModel(JSONObject instruction) {
        ruleFamily = instruction.optString(PARAM_RULE_FAMILY);
        ruleName = instruction.optString(PARAM_RULE_NAME);
        // optInt also accepts a numeric string, e.g. "2" gives 2. Non-numeric text gives 0.
        type = instruction.optInt(PARAM_TYPE);
        title = instruction.optString(PARAM_TITLE);
        content = instruction.optString(PARAM_CONTENT);
        url = instruction.optString(PARAM_URL);
    }
}
