package com.tencent.ysdk.module.AntiAddiction.impl.rule;

/**
 * One anti-addiction rule (instruction) from the server. The family "xg_smrz" asks for real-name
 * registration; the others limit login or play. Filled from JSON by SingleInstructionModel.
 */
public class RuleItem {
  public String ruleFamily = "";
  public String ruleName = "";
  public int type = 0;
  public String title = "";
  public String content = "";
  public String url = "";
}
