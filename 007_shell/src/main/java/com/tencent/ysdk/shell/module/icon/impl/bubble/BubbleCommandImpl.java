/*
 * Shows one message bubble on the icon, records the time it was shown and reports a
 * YSDK_Bubble_Show event with app, version and channel details. interceptBubble rejects messages
 * that have no usable action and limits bubbles to one per SHOW_BUBBLE_TIMESTAMP_GAP milliseconds,
 * using the stored show time.
 */
package com.tencent.ysdk.shell.module.icon.impl.bubble;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class BubbleCommandImpl extends AbstractBubbleCommand {

    private static final long SHOW_BUBBLE_TIMESTAMP_GAP = 5000L;

    private MsgItem mMsg;

    public BubbleCommandImpl(MsgItem msg) {
        mMsg = msg;
    }

    @Override
    protected void executeInner() {
        IconManager.getInstance().showIconBubble(mMsg);

        // interceptBubble reads this stored time, so it has to be written on every show for the
        // gap check to hold.
        AppSharePreferenceMgr.put("key_last_show_bubble_timestamp", System.currentTimeMillis());
        reportBubbleEvent();
    }

    @Override
    protected boolean interceptBubble() {
        // Returning true blocks the bubble: a null message, a null action, or an action type of 0
        // all block it.
        if(null == mMsg || null == mMsg.getMsgAction() || mMsg.getMsgAction().getActionType() == 0){
            return true;
        }

        Object temp = AppSharePreferenceMgr.get("key_last_show_bubble_timestamp", 0L);
        // A stored value of any type other than Long also blocks the bubble.
        if(!(temp instanceof Long)){
            return true;
        }

        long lastShowBubbleTimestamp = (Long) temp;
        // For example, a last show at 10,000 ms and a current time of 13,000 ms give 3,000, which
        // is below 5,000, so the bubble is blocked. With nothing stored, the default 0 makes the
        // interval large and the bubble passes.
        long showShortcutInterval = System.currentTimeMillis() - lastShowBubbleTimestamp;
        return showShortcutInterval < SHOW_BUBBLE_TIMESTAMP_GAP;
    }

    private void reportBubbleEvent() {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("app_name", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_type", YSDKSystem.getInstance().getAppPkgName());
        eventMap.put("media_version", PackageUtils.getAppVersionName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_channel", YSDKSystem.getInstance().getChannelId());
        eventMap.put("log_version", YSDKSystem.getInstance().getVersion());

        // 添加参数
        eventMap.put("bubbleType", Integer.toString(mMsg.getMessageType()));
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Bubble_Show", 0, "bubble show",  loginRet.platform, loginRet.open_id, eventMap, System.currentTimeMillis(), true);
    }
}
