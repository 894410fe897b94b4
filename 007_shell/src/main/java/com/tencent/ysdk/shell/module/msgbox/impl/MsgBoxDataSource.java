/*
 * Collects message-box items from a server fetch after login and from caller-supplied JSON, and
 * hands each one to an OnNewDataListener on the looper-0 handler. A qualifying login schedules a
 * fetch on the looper-1 handler three seconds later. That fetch reads the user's stored items,
 * asks the server while excluding exhausted ids, and posts delivery back to looper 0. There the
 * server items are merged with stored show counts, delivered and saved. JSON input is parsed on
 * the caller's thread into a single pending item, which the looper-0 handler delivers once.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListRequest;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListResponse;
import com.tencent.ysdk.shell.module.pay.DataSourceAfterPay;
import com.tencent.ysdk.shell.module.pay.PayApi;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxDataSource {
    /**
     * Code 1 is handled only by the looper-1 handler. Codes 2 and 3 are handled only by the
     * looper-0 handler.
     */
    private static final int MSG_GET_MSG_LIST_START_UP = 1;
    private static final int MSG_SHOW_MSG_START_UP = 2;
    private static final int MSG_SHOW_MSG_JSON = 3;
    private Handler mUiHandler = null;
    private Handler mBgHandler = null;
    public OnNewDataListener mOnNewDataListener;
    private DataSourceStartUp mDataSourceStartUp;
    private DataSourceFromJson mDataSourceFromJson;
    private DataSourceAfterPay mDataSourceAfterPay;


    MsgBoxDataSource(OnNewDataListener onNewDataListener) {
        mOnNewDataListener = onNewDataListener;
        // Looper 0 backs the handler that delivers items and saves state, and looper 1 backs the
        // one that loads the list.
        Looper uiLooper = YSDKSystem.getInstance().getLooper(0);
        mUiHandler = new HandlerInUI(uiLooper);
        Looper bgLooper = YSDKSystem.getInstance().getLooper(1);
        mBgHandler = new HandlerInBG(bgLooper);
        mDataSourceStartUp = new DataSourceStartUp();
        mDataSourceFromJson = new DataSourceFromJson();
        // The after-pay source is given this object, so it can reach the same listener and
        // handlers.
        mDataSourceAfterPay = new DataSourceAfterPay(this);
    }

    /**
     * Malformed JSON is logged and swallowed. In that case no item is stored and nothing is posted
     * for display.
     */
    public void showJsonMsg(String json) {
        try {
            mDataSourceFromJson.showMsg(json);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("MsgBox Data Source get Bad Json String");
        }
    }

    /**
     * Keeps at most one pending item. Two showMsg(json) calls before the UI handler runs leave
     * only the second item, and two code-3 messages are queued. The first delivers that item and
     * clears it, and the second finds null and does nothing.
     */
    class DataSourceFromJson {
        /**
         * These key names are also read by generateMsgItem in the outer class.
         */
        private static final String PARAM_BG_PIC_URL = "bg_pic_url";
        private static final String PARAM_H5_URL = "h5_url";
        private static final String PARAM_MESSAGE_ID = "message_id";
        private static final String PARAM_MESSAGE_TYPE = "message_type";
        private static final String PARAM_PUSH_BUTTON_TEXT = "push_button_text";
        private static final String PARAM_PUSH_BUTTON_URL = "push_button_url";
        private static final String PARAM_SHOW_DELAY_SEC = "show_delay_sec";
        private static final String PARAM_SHOW_FREQUENCY = "show_frequency";
        private static final String PARAM_END_TIME = "end_time";
        private static final String PARAM_SHOW_TYPE = "show_type";
        private static final String PARAM_TEXT = "text";
        private static final String PARAM_TITLE = "title";
        private static final String PARAM_BUSSINESS_ID = "bussiness_id";
        private MsgItem jsonMsgItem;

        public void showMsg(String json) throws JSONException {
            // Parsing throws before the pending item or the message is touched, so a bad string
            // leaves any earlier pending item in place.
            JSONObject object = new JSONObject(json);
            jsonMsgItem = generateMsgItem(object);
            mUiHandler.sendEmptyMessage(MSG_SHOW_MSG_JSON);
        }

        public void showMsg() {
            if (jsonMsgItem != null) {
                mOnNewDataListener.onNewData(jsonMsgItem);
                // Cleared after delivery so that a repeated code-3 message cannot show the same
                // item twice.
                jsonMsgItem = null;
            }
        }
    }

    /**
     * Each absent key gets a default: "" for strings and 0 for numbers. For example,
     * {"title":"Hi","show_frequency":"3"} yields title "Hi" and frequency 3, because optInt
     * converts numeric strings; every other field stays "" or 0.
     */
    MsgItem generateMsgItem(JSONObject object) {
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(getStringFromJSONObject(object, DataSourceFromJson.PARAM_BG_PIC_URL, ""));
        msgItem.setH5Url(getStringFromJSONObject(object, DataSourceFromJson.PARAM_H5_URL, ""));
        msgItem.setMessageId(getStringFromJSONObject(object, DataSourceFromJson.PARAM_MESSAGE_ID, ""));
        msgItem.setMessageType(getIntFromJSONObject(object, DataSourceFromJson.PARAM_MESSAGE_TYPE, 0));
        msgItem.setPushButtonText(getStringFromJSONObject(object, DataSourceFromJson.PARAM_PUSH_BUTTON_TEXT, ""));
        msgItem.setPushButtonUrl(getStringFromJSONObject(object, DataSourceFromJson.PARAM_PUSH_BUTTON_URL, ""));
        msgItem.setShowDelaySec(getIntFromJSONObject(object, DataSourceFromJson.PARAM_SHOW_DELAY_SEC, 0));
        msgItem.setShowFrequency(getIntFromJSONObject(object, DataSourceFromJson.PARAM_SHOW_FREQUENCY, 0));
        // Read as a long. loadMsgList compares it with the current time in seconds.
        msgItem.setEndTime(getLongFromJSONObject(object, DataSourceFromJson.PARAM_END_TIME, 0));
        msgItem.setShowType(getIntFromJSONObject(object, DataSourceFromJson.PARAM_SHOW_TYPE, 0));
        msgItem.setText(getStringFromJSONObject(object, DataSourceFromJson.PARAM_TEXT, ""));
        msgItem.setTitle(getStringFromJSONObject(object, DataSourceFromJson.PARAM_TITLE, ""));
        msgItem.setBussinessId(getStringFromJSONObject(object, DataSourceFromJson.PARAM_BUSSINESS_ID, ""));

        return msgItem;
    }
    /**
     * A null object or an absent key returns defValue. A present key goes through optString,
     * optInt or optLong, whose own fallbacks ("" or 0) apply when the value cannot be converted.
     */
    private String getStringFromJSONObject(JSONObject object, String key, String defValue){
        if(object==null)return defValue;
        if(!object.has(key))return defValue;
        return object.optString(key);
    }
    private int getIntFromJSONObject(JSONObject object, String key, int defValue){
        if(object==null)return defValue;
        if(!object.has(key))return defValue;
        return object.optInt(key);
    }
    private long getLongFromJSONObject(JSONObject object, String key, long defValue){
        if(object==null)return defValue;
        if(!object.has(key))return defValue;
        return object.optLong(key);
    }

    /**
     * Registers itself as the inner login listener when constructed. Both maps are keyed by
     * message id.
     */
    class DataSourceStartUp implements UserInnerLoginListener {
        /**
         * Replaced on each successful response and read by showMsg on the looper-0 handler.
         */
        private HashMap<String, MsgItem> mServerMsgs;
        /**
         * Loaded per account from storage and written back by showMsg.
         */
        private HashMap<String, MsgItem> mLocalMsgs;
        /**
         * Open id of the last login that scheduled a fetch, used to avoid refetching for the same
         * account.
         */
        private String currentOpenID = null;

        public DataSourceStartUp() {
            UserApi.setUserInnerLoginListener(this);
        }

        public void loadMsgList() {
            UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
            // The storage key is "YSDK MSGBOX" plus the open id, so each account keeps a separate
            // map. A null read, meaning nothing has been saved yet, becomes an empty map.
            mLocalMsgs = (HashMap<String, MsgItem>) ObjectStorageHelper.read("YSDK MSGBOX" + loginRecord.open_id);
            StringBuilder removeStringBuilder = new StringBuilder();

            if (mLocalMsgs == null) {
                mLocalMsgs = new HashMap<String, MsgItem>();
            }
            Iterator ito = mLocalMsgs.entrySet().iterator();

            // Drop expired messages and collect the ids of those already shown often enough
            while (ito.hasNext()) {
                Map.Entry<String, MsgItem> entry = (Map.Entry<String, MsgItem>) ito.next();
                MsgItem msgItem = entry.getValue();
                // Times are in seconds. With end 1000 and now 999 the entry is kept; with now 1000
                // it is removed. Kept entries whose count has reached 0 or below are listed for
                // the server to exclude.
                if (msgItem.getEndTime() > System.currentTimeMillis() / 1000) {
                    if (msgItem.getShowFrequency() <= 0) {
                        // Ids are joined with trailing underscores, so two exhausted ids give
                        // "a_b_".
                        removeStringBuilder.append(msgItem.getMessageId()).append("_");
                    }
                } else {
                    ito.remove();
                }
            }
            // Strips the final underscore: "a_b_" becomes "a_b". An empty builder is left empty.
            if (removeStringBuilder.toString().endsWith("_")) {
                removeStringBuilder.deleteCharAt(removeStringBuilder.lastIndexOf("_"));
            }
            String token;
            // Platform value 7 sends the pay token. Every other platform sends the access token.
            if (7 == loginRecord.platform){
                token = loginRecord.getPayToken();
            } else {
                token = loginRecord.getAccessToken();
            }

            // The login-scene request carries the underscore-joined exclusion list built above.
            GetMsgListRequest getMsgListRequest = new GetMsgListRequest(GetMsgListRequest.SCENE.login,
                    ePlatform.getEnum(loginRecord.platform),
                    loginRecord.open_id, token,
                    removeStringBuilder.toString(), new HttpResponseHandler<GetMsgListResponse>() {
                @Override
                public void   onResponse(GetMsgListResponse getMsgListResponse) {
                    // Reported before the ret check, so non-zero responses are reported too.
                    reportMsgPushEvent(getMsgListResponse);
                    if (0 == getMsgListResponse.ret) {
                        mServerMsgs = getMsgListResponse.msgList;
                        // Only a disabled flag is pushed to the pay module, together with its
                        // message. An enabled flag leaves the pay state unchanged.
                        if (!getMsgListResponse.isPayEnable) {
                            PayApi.getInstance().getPayInterfaceImp().setPayEnable(getMsgListResponse.isPayEnable, getMsgListResponse.payMsg);
                        }
                        // Delivery and merging are posted to the looper-0 handler rather than run
                        // in this callback.
                        mUiHandler.sendEmptyMessage(MSG_SHOW_MSG_START_UP);
                    } else {
                        Logger.w(MsgBoxModule.TAG, "get bad response");
                    }
                }
            });

            YSDKServer.getInstance().doRequest(getMsgListRequest);
        }

        /**
         * Reports the raw message list response.
         */
        private void reportMsgPushEvent(GetMsgListResponse getMsgListResponse) {
            // The raw response body is sent under "msg_push_json" with the current login's ret,
            // platform and open id.
            String msgBoxJson = getMsgListResponse.getSourceData();

            Map<String, String> reportParas = new HashMap<String, String>();
            reportParas.put("msg_push_json", msgBoxJson);
            UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
            StatHelper.reportEventData(
                    "YSDK_MSG_PUSH_RESPONSE",
                    loginRecord.ret,
                    "",
                    loginRecord.platform,
                    loginRecord.open_id,
                    reportParas,
                    System.currentTimeMillis(), true, StatConstants.EventType.Default, "");
        }

        public void showMsg() {
            // Every server item is delivered, whatever its count. The new count is the stored
            // count minus one if the id is known, otherwise the server count minus one. For
            // example, server count 3 gives stored 2, the next login gives 1, then 0, and at 0 the
            // id is sent for exclusion.
            Iterator iterator = mServerMsgs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MsgItem> next = (Map.Entry<String, MsgItem>) iterator.next();
                String messageId = next.getKey();
                MsgItem msgItem = next.getValue();
                if (mLocalMsgs.containsKey(messageId)) {//包含
                    int frequency = mLocalMsgs.get(messageId).getShowFrequency();
                    msgItem.setShowFrequency(frequency-1);
                } else {
                    int frequency = msgItem.getShowFrequency();
                    msgItem.setShowFrequency(frequency - 1);
                }
                // The server item replaces the stored one, so only the show count carries over
                // from local state.
                mLocalMsgs.put(messageId, msgItem);

                mOnNewDataListener.onNewData(msgItem);
            }
            // Saves the whole map, including stored entries absent from this response, and drops
            // the expired ones removed in loadMsgList.
            ObjectStorageHelper.save("YSDK MSGBOX" + UserApi.getInstance().getLoginRecord().open_id, mLocalMsgs);
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet != null) {
                // Acts only on ret 0 and flag 0, and only for login types 0 or 1. Type 3 is
                // matched but does nothing. A non-null result with a non-zero ret or flag is
                // logged as a failure.
                if (0 == userLoginRet.ret &&  0 == userLoginRet.flag) {
                    if (0 == userLoginRet.getLoginType() || 1 == userLoginRet.getLoginType()) {
                        if (currentOpenID == null || !userLoginRet.open_id.equals(currentOpenID)) {
                            // Fetch is delayed 3000 ms. currentOpenID is set at scheduling time,
                            // so repeated notices for the same account within that delay schedule
                            // nothing more.
                            mBgHandler.sendEmptyMessageDelayed(MSG_GET_MSG_LIST_START_UP, 3000);
                            currentOpenID = userLoginRet.open_id;
                        }
                    } else if (3 == userLoginRet.getLoginType()) {
                    }
                } else {
                    Logger.e(MsgBoxModule.TAG, "MsgBox login Fail");
                }
            }
        }
    }

    private class HandlerInBG extends Handler {
        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_MSG_LIST_START_UP:
                    mDataSourceStartUp.loadMsgList();
                    break;
            }
        }
    }

    private class HandlerInUI extends Handler {
        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MSG_START_UP:
                    mDataSourceStartUp.showMsg();
                    break;
                case MSG_SHOW_MSG_JSON:
                    mDataSourceFromJson.showMsg();
                    break;
            }
        }
    }

    /**
     * Receives each item to show. It is called on the looper-0 handler for both startup and JSON
     * items.
     */
    public static interface OnNewDataListener {
        void onNewData(MsgItem msgItem);
    }
}
