/*
 * Adds the icon module's version under the "icon_version" label to each report, then hands it to
 * StatHelper as an event, a page view or an account event. Each method creates a new label map
 * when given null; a map passed in by the caller gets the extra label written into it.
 * reportLoginEvent takes platform and open_id from the current login record and goes through
 * reportAccountEvent.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class IconStat {

    public static void reportIconEvent(String eventCode, int errCode, String methodName, Map<String, String> labels, StatConstants.EventType action,String actionType) {
        if(labels == null){
            labels = new HashMap<String, String >();
        }
        labels.put("icon_version",IconApi.getInstance().getIconVersion());
        // The timestamp is in whole seconds, so 1700000000123 ms becomes 1700000000;
        // reportPageData does the same, while reportAccountEvent passes raw milliseconds.
        StatHelper.reportEventData(eventCode, errCode, methodName,labels,(System.currentTimeMillis()/1000), true,action,actionType);
    }

    public static void reportFloatEvent(String eventCode, int errCode, String methodName, Map<String, String> labels, StatConstants.PageType category, String guideId, String guideSession, StatConstants.EventType action, String actionType) {
        if(labels == null){
            labels = new HashMap<String, String >();
        }
        labels.put("icon_version",IconApi.getInstance().getIconVersion());
        StatHelper.reportPageData(eventCode, errCode, methodName,labels,(System.currentTimeMillis()/1000), true,category,guideId,guideSession,action,actionType);
    }

    public static void reportLoginEvent(String eventCode, int errCode, String methodName, Map<String, String> labels){
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        // The login record supplies the account identity, so callers of this method pass only the
        // event details.
        reportAccountEvent(eventCode, errCode, methodName, loginRet.platform, loginRet.open_id, labels);
    }

    public static void reportAccountEvent(String eventCode, int errCode, String methodName, int platform, String openId, Map<String, String> labels){
        if(labels == null){
            labels = new HashMap<String, String >();
        }
        labels.put("icon_version",IconApi.getInstance().getIconVersion());
        StatHelper.reportApiEventWithDeviceInfo(eventCode, errCode, methodName, platform, openId, labels, System.currentTimeMillis(), true);
    }
}
