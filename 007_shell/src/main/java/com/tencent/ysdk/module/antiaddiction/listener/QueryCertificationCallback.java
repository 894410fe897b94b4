/*
 * A single-method callback that receives a CertificationRect.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

/**
 * Receives the answer of queryCertification.
 */
public interface QueryCertificationCallback {
    void onQueryCertification(CertificationRect rect);
}
