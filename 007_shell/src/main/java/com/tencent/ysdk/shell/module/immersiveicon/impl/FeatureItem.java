/*
 * Holds one entry of the server's feature list. The icon ID and timestamp drive red-point state,
 * the red flag marks items that track it, and the jump URL is opened when the entry is performed.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl;

/**
 * ImmersiveItem 信息类
 */
public class FeatureItem
{
    private String  iconID;
    private String  ts;
    private boolean isRed;
    /**
     * Callers' tags are matched against this value, and it is the tag reported to the state
     * listener.
     */
    private String  desc;
    private String  jmpUrl;
    public String getIconID()
    {
        return iconID;
    }
    public void setIconID(String iconID)
    {
        this.iconID = iconID;
    }
    public String getTs()
    {
        return ts;
    }
    public void setTs(String ts)
    {
        this.ts = ts;
    }
    public boolean isRed()
    {
        return isRed;
    }
    public void setRed(boolean isRed)
    {
        this.isRed = isRed;
    }
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    public String getDesc()
    {
        return desc;
    }
    public void setJmpUrl(String url)
    {
        this.jmpUrl = url;
    }
    public String getJmpUrl()
    {
        return jmpUrl;
    }
}
