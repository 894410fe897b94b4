package com.tencent.ysdk.module.antiaddiction.model;

/**
 * The user's certification: isRealName (1 registered) and adultType when the query succeeded;
 * otherwise code and msg tell why it failed (for example -1, or 6001 when the server has no
 * certification).
 */
public class CertificationRect {
    public int isRealName = 0;
    public int adultType = 0;
    public int code = 0;
    public String msg = "";

    public CertificationRect(int isRealName, int adultType) {
        this.isRealName = isRealName;
        this.adultType = adultType;
    }

    public CertificationRect(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CertificationRect{isRealName=" + isRealName + ", adultType=" + adultType + ", code=" + code
                + ", msg='" + msg + "'}";
    }
}
