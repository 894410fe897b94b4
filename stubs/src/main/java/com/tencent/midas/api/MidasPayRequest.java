package com.tencent.midas.api;

/**
 * Stand-in for the Midas payment plug-in: one payment request (recharge of game currency,
 * goods by token URL, or an item bought by id).
 */
public class MidasPayRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String zoneId = "";
    public String pf = "";
    public String pfKey = "";
    public String acctType = "";
    public String saveValue = "";
    public boolean isCanChange = true;
    public byte[] resData = null;
    public String goodsTokenUrl = "";
    public String productId = "";
    public String midasAppkey = "";
    public String midasExt = "";
}
