package com.tencent.ysdk.module.AntiAddiction.impl.rule;

import com.tencent.ysdk.shell.module.antiaddiction.impl.model.LoginJudgeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The login judge ("judgeLoginData") as AntiAddictModule reads it, taken from the shell's
 * LoginJudgeModel: code is its ret (-1 when absent), rules its instructions (null when none), and
 * visitorGuideUrl its traceId, which AntiAddictModule hands to each AntiAddictRet as the trace id.
 */
public class LoginRuleResponse {
  public int code;
  public List<RuleItem> rules;
  public String visitorGuideUrl;

  public LoginRuleResponse(JSONObject judgeLoginData) {
    this(new LoginJudgeModel(judgeLoginData));
  }

  public LoginRuleResponse(LoginJudgeModel model) {
    code = model.ret;
    if (model.instructionList != null) {
      rules = new ArrayList<RuleItem>(model.instructionList);
    }
    visitorGuideUrl = model.traceId;
  }
}
