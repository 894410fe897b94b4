package com.tencent.ysdk.module.AntiAddiction.impl.rule;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

/**
 * A login rule waiting to be acted on, with the visitor config and the login callback it came
 * with.
 */
public class AntiAddictPending {
  private final AntiAddictRet ret;
  private final RuleConfig response;
  private final LoginAntiAddictCallBack callback;

  public AntiAddictPending(AntiAddictRet ret, RuleConfig response, LoginAntiAddictCallBack callback) {
    this.ret = ret;
    this.response = response;
    this.callback = callback;
  }

  public AntiAddictRet getRet() {
    return ret;
  }

  public RuleConfig getResponse() {
    return response;
  }

  public LoginAntiAddictCallBack getCallback() {
    return callback;
  }
}
