/*
 * Queries the certification state of one account. The login type, platform, openId and access
 * token go to QueryCertificationRequest, and each response reaches the listener as a
 * CertificationResult.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.request.task;

import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.module.AntiAddiction.impl.request.result.CertificationResult;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.QueryCertificationRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.QueryCertificationResponse;

/**
 * The shell's /hope/queryCertification request; the answer reaches the listener as a
 * CertificationResult.
 */
public class CertificationQuery extends QueryCertificationRequest {

  public CertificationQuery(int loginType, int platform, String openId, String accessToken,
                            final ResponseListener listener) {
    // Unlike AntiAddictTask, a handler is always built here; it captures the final listener and
    // wraps the response before handing it on.
    super(loginType, platform, openId, accessToken, new HttpResponseHandler<QueryCertificationResponse>() {
      @Override
      public void onResponse(QueryCertificationResponse response) {
        listener.onResult(new CertificationResult(response));
      }
    });
  }
}
