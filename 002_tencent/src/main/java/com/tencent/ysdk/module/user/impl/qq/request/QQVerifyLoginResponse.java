package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.ResponseJson;

import org.json.JSONException;

/**
 * Holds the result of a QQ login check. The shared base parse sets ret, and the login fields are
 * read only when ret is 0.
 */
public class QQVerifyLoginResponse extends BaseResponse {

    public int first;
    public String regChannel;
    public String pf;
    public String pfKey;
    public String scope;

    /**
     * Starting the strings at "" means a failed or partial parse leaves empty strings, not null.
     * The int first stays 0.
     */
    public QQVerifyLoginResponse() {
        this.regChannel = "";
        this.pf = "";
        this.pfKey = "";
        this.scope = "";
    }

    @Override
    public void parseJson(ResponseJson resp) {
        super.parseBaseJson(resp);

        if (0 == ret) {
            parseVerifyLogin(resp);
        } else {
            Logger.log(resp.toString());
        }
    }

    /**
     * Reads in the order first, regChannel, pfKey, pf. A missing pfKey therefore stops parsing
     * before pf, leaving pf as "". scope is never read here and stays "".
     */
    private void parseVerifyLogin(ResponseJson resp) {
        try {
            first = resp.getInt("first");
            regChannel = resp.getString("regChannel");
            pfKey = resp.getString("pfKey");
            pf = resp.getString("pf");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("&first" + "=" + first);
        sb.append("&regChannel" + "=" + regChannel);
        sb.append("&pf" + "=" + pf);
        sb.append("&pfKey" + "=" + pfKey);
        sb.append("&scope" + "=" + scope);
        return super.toString() + sb.toString();
    }
}
