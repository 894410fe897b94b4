package com.tencent.ysdk.module.AntiAddiction.impl.request.result;

import com.tencent.ysdk.module.AntiAddiction.impl.rule.RuleItem;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.JudgeTimingResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The play-time judge answer (the shell's JudgeTimingResponse): code is its ret, the rules its
 * instructions and the ticket its traceId.
 */
public class TimeLimitResult {
  public int code;
  private final JudgeTimingResponse response;

  public TimeLimitResult(JudgeTimingResponse response) {
    this.response = response;
    this.code = response.ret;
  }

  public int getDuration() {
    return response.getDuration();
  }

  public List<RuleItem> getRules() {
    if (response.getInstructionList() == null) {
      return null;
    }
    return new ArrayList<RuleItem>(response.getInstructionList());
  }

  public String getTicket() {
    return response.getTraceId();
  }
}
