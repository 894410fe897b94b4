/*
 * Wraps a QueryCertificationResponse so that a ResponseListener can read the certification
 * rectangle from it.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.request.result;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.response.QueryCertificationResponse;

/**
 * The certification query answer (the shell's QueryCertificationResponse).
 */
public class CertificationResult {
  private final QueryCertificationResponse response;

  public CertificationResult(QueryCertificationResponse response) {
    this.response = response;
  }

  public CertificationRect getResult() {
    // Reads the rectangle from the held response on each call; nothing is cached.
    return response.getCertificationRect();
  }
}
