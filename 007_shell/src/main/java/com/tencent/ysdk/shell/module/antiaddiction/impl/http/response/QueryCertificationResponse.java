/*
 * Parses the real-name status into a CertificationRect. If ret is 1 or flag is nonzero, the rect
 * carries flag and msg. Otherwise it is built from certInfo's isRealName and adultType, or from
 * code 6001 when certInfo is absent.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.response;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;

import org.json.JSONObject;

/**
 * 查询用户实名认证结果解析
 *
 */
public class QueryCertificationResponse extends HttpResponse {

    private static final String PARAM_TRACEID = "traceId";

    private static final String PARAM_CERT_INFO = "certInfo";

    private static final String PARAM_IS_REAL_NAME = "isRealName";

    private static final String PARAM_ADULT_TYPE = "adultType";

    private String mTraceId;

    private CertificationRect mRect;

    public CertificationRect getCertificationRect() {
        // Fallback when parseJson never set mRect: code -1 with the base msg. It is created once
        // and then reused.
        if (null == mRect) {
            mRect = new CertificationRect(-1, msg);
        }
        return mRect;
    }


    @Override
    public void parseJson(SafeJSONObject allJson) {
        AntiAddictionApi.getInstance().printLogInDebug("返回数据: " + allJson.toString());
        super.parseBaseJson(allJson);
        // Any other ret with flag 0 falls through to certInfo parsing.
        if (ret == 1 || flag != 0) {
            mRect = new CertificationRect(flag, msg);
            return;
        }

        if (allJson.has(PARAM_TRACEID)) {
            mTraceId = allJson.optString(PARAM_TRACEID);
        }
        JSONObject certInfo = allJson.optJSONObject(PARAM_CERT_INFO);
        if (null == certInfo) {
            // A successful reply without a certInfo object yields the fixed code 6001.
            mRect = new CertificationRect(6001, "certification no found");
        } else {
            // optInt gives 0 for a missing or non-numeric isRealName or adultType.
            int isRealName = certInfo.optInt(PARAM_IS_REAL_NAME);
            int adultType = certInfo.optInt(PARAM_ADULT_TYPE);
            mRect = new CertificationRect(isRealName, adultType);
        }
    }
    
}
