package com.tencent.ysdk.module.AntiAddiction.impl.request.params;

import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.JudgeTimingRequestParam;

/**
 * A play-time judge request: requestType is the fact type (11 game start, 12 play time, 13 game
 * end) and visitorState the visitor switch (1 or 0). AntiAddictTask copies both into the shell's
 * factType and visitorSwitch.
 */
public class AntiAddictRequest extends JudgeTimingRequestParam {
  public int requestType;
  public int visitorState;
}
