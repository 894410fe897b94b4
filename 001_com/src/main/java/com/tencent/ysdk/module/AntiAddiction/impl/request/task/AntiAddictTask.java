/*
 * Sends the play-time judge request. The AntiAddictRequest becomes the request's parameters, and
 * each response is wrapped in a TimeLimitResult for the caller's listener.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.request.task;

import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.module.AntiAddiction.impl.request.params.AntiAddictRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.request.result.TimeLimitResult;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.JudgeTimingRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.JudgeTimingRequestParam;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.JudgeTimingResponse;

/**
 * The shell's /hope/judgeTiming request built from an AntiAddictRequest. The answer reaches the
 * listener as a TimeLimitResult; with a null listener it is dropped.
 */
public class AntiAddictTask extends JudgeTimingRequest {

  public AntiAddictTask(AntiAddictRequest request, final ResponseListener listener) {
    // With no listener, null is passed as the handler. Otherwise the anonymous handler captures
    // the final listener.
    super(toParam(request), null == listener ? null : new HttpResponseHandler<JudgeTimingResponse>() {
      @Override
      public void onResponse(JudgeTimingResponse response) {
        listener.onResult(new TimeLimitResult(response));
      }
    });
  }

  /**
   * Static because it runs inside the super(...) argument. It copies requestType into factType and
   * visitorState into visitorSwitch on the same object and returns that object, so the caller's
   * request is changed too.
   */
  private static JudgeTimingRequestParam toParam(AntiAddictRequest request) {
    request.factType = request.requestType;
    request.visitorSwitch = request.visitorState;
    return request;
  }
}
