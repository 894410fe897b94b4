/*
 * Holds the fields of one alert. They are parsed once from a JSON object in the constructor, then
 * only read through getters or flattened into a string by toString for logging.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import com.tencent.ysdk.libware.log.Logger;

import org.json.JSONObject;

public class AlertInfo {
    private String title = "";
    private String mText = "";

    private int showTiming = 1;
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    private int mDelay = 0;

    public int getShowTiming()
    {
        return showTiming;
    }

    public String getPushButtonText()
    {
        return pushButtonText;
    }

    public String getPushButtonUrl()
    {
        return pushButtonUrl;
    }

    public String getText()
    {
        return mText;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Keys are read in this order, and each get throws when its key is missing or has the wrong
     * type. A failure keeps the values already read and leaves the later fields at their defaults.
     * For example, a missing "show_timing" keeps title and text, while showTiming stays 1 and both
     * button strings stay empty.
     */
    public AlertInfo(JSONObject alertInfo) {
        try {
            this.title = alertInfo.getString("title");
            this.mText = alertInfo.getString("text");
            this.showTiming = alertInfo.getInt("show_timing");
            this.pushButtonText = alertInfo.getString("push_button_text");
            this.pushButtonUrl = alertInfo.getString("push_button_url");
            this.mDelay = alertInfo.getInt("delay");
        } catch (Exception e) {
            Logger.error(e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append("mTitle = " + this.title + "&");
        builder.append("mText = " + this.mText + "&");
        builder.append("mAlertScene = " + this.showTiming + "&");
        builder.append("mButtonText = " + this.pushButtonText + "&");
        builder.append("mButtonUrl = " + this.pushButtonUrl + "&");
        builder.append("mDelay = " + this.mDelay);
        return  builder.toString();
    }
}
