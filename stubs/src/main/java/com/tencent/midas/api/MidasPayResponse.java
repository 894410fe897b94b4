package com.tencent.midas.api;

/**
 * Stand-in for the Midas payment plug-in: the result of one payment. resultCode 0 paid,
 * 2 not paid, 3 parameter error, anything else failed.
 */
public class MidasPayResponse {
    public int resultCode = -1;
    public String resultMsg = "";
    public int payChannel = -1;
    public int realSaveNum = 0;
    public int payState = -1;
    public int provideState = -1;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
}
