package com.tencent.ysdk.module.AntiAddiction.impl.rule;

import com.tencent.ysdk.shell.module.antiaddiction.impl.model.VisitorLoginModel;

import org.json.JSONObject;

/**
 * The visitor-login config ("visitorLoginData") as AntiAddictModule reads it, parsed by the
 * shell's VisitorLoginModel: status is visitorLoginState, type visitorSwitch, popupUrl
 * visitorLoginUrl, and ruleResponse the judge nested in judgeLoginData (null when absent).
 */
public class RuleConfig extends VisitorLoginModel {
  public int status;
  public int type;
  public String popupUrl;
  public LoginRuleResponse ruleResponse;

  public RuleConfig(JSONObject visitorLoginData) {
    super(visitorLoginData);
    status = visitorLoginState;
    type = visitorSwitch;
    popupUrl = visitorLoginUrl;
    if (loginJudgeModel != null) {
      ruleResponse = new LoginRuleResponse(loginJudgeModel);
    }
  }
}
