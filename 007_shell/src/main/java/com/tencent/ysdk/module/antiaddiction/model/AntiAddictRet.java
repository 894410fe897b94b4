package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.module.AntiAddiction.impl.rule.RuleItem;

/**
 * One anti-addiction instruction for the game: its rule family and type, the title and content
 * to show and the page url. getTraceId and getTraceRuleName identify it when the game reports
 * that it executed it.
 */
public class AntiAddictRet {
    public String ruleFamily = "";
    public int type = 0;
    public String title = "";
    public String content = "";
    public String url = "";
    private String traceId = "";
    private String ruleName = "";

    public AntiAddictRet(RuleItem item, String traceId) {
        this.ruleFamily = item.ruleFamily;
        this.type = item.type;
        this.title = item.title;
        this.content = item.content;
        this.url = item.url;
        this.ruleName = item.ruleName;
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return ruleName;
    }

    @Override
    public String toString() {
        return "AntiAddictRet{ruleFamily='" + ruleFamily + "', type=" + type + ", title='" + title + "', content='"
                + content + "', url='" + url + "', traceId='" + traceId + "', ruleName='" + ruleName + "'}";
    }
}
