/*
 * Static helpers that send message-box stat events through layered calls. The show-event helper
 * builds a map of push id and URL. The basic helper fills platform and open id from the current
 * login record. The last helper adds the message-box version and reports with the current time.
 * The constants name the events and the map keys that callers use.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxApiImpl;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class MsgBoxModuleStat {
    public static final String EVENT_TOAST_SHOW = "YSDK_MsgBox_SHOW_TOAST";
    public static final String EVENT_TIPS_SHOW = "YSDK_MsgBox_SHOW_TIPS";
    public static final String EVENT_TIPS_CLICK = "YSDK_MsgBox_TIP_CLICK";
    public static final String EVENT_H5_SHOW = "YSDK_MsgBox_SHOW_H5";
    public static final String EVENT_POP_SHOW = "YSDK_MsgBox_POP";
    public static final String EVENT_POP_CLICK = "YSDK_MsgBox_POP_CLICK";

    public static final String PARA_POP_PUSH_ID = "pushId";
    public static final String PARA_POP_BUSINESS_ID = "businessId";
    public static final String PARA_FLOAT_ITEM_NAME = "iconName";
    public static final String PARA_FLOAT_ITEM_URL = "loadH5";




    /**
     * For example, (EVENT_POP_SHOW, 0, "", "42", "u") sends {pushId:"42", loadH5:"u",
     * msg_version:"YSDK_MSGBOX_1"}, with platform and open id taken from the current login record.
     */
    public static void reportMsgBoxShowEvent(String eventName,int flag, String retDetail, String pushID, String url) {
        HashMap<String, String> reportPares = new HashMap<String, String>();
        reportPares.put(PARA_POP_PUSH_ID, pushID);
        reportPares.put(PARA_FLOAT_ITEM_URL, url);

        reportMsgBoxBasicEvent(eventName, flag, retDetail, reportPares);
    }

    public static void reportMsgBoxBasicEvent(String eventName,int flag, String retDetail,  Map<String, String> eventParams) {
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        reportMsgBoxEvent(eventName, flag, retDetail, loginRecord.platform, loginRecord.open_id, eventParams);
    }

    /**
     * A null map is replaced by a new one. Otherwise the caller's map is changed in place by
     * adding "msg_version".
     */
    public static void reportMsgBoxEvent(String eventName, int flag, String retDetail, int platform,
                                         String openid, Map<String, String> eventParams) {
        Map<String, String> paras = eventParams;
        if (paras != null) {
            paras = eventParams;
        } else {
            paras = new HashMap<String, String>();
        }

        // Calling getInstance here creates the MsgBoxApiImpl singleton if it does not exist yet.
        paras.put("msg_version", MsgBoxApiImpl.getInstance().getMsgBoxVersion());
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, retDetail, platform, openid,
                paras, System.currentTimeMillis(), true);
    }
}
