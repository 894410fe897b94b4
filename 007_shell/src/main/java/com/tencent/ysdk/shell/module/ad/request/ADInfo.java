package com.tencent.ysdk.shell.module.ad.request;

/**
 * One ad as the server sends it: picture, action and the time it runs from and to.
 */
public class ADInfo {
    private String picUrl = "";
    private String action = "";
    private long startTime;
    private long endTime;

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "picUrl=" + picUrl + " action=" + action + " startTime=" + startTime + " endTime=" + endTime;
    }
}
