/*
 * Parses a message-push answer into message items the SDK can display. parseJson keeps the raw
 * text for reporting, lets the base class read the common result, and continues only when ret is
 * 0. It then reads the "data" array and the "pay_data" object independently: a failure in one does
 * not stop the other. Both paths go through generateMsgItem, which fills every field with a
 * default when the key is missing.
 */
package com.tencent.ysdk.shell.module.msgbox.impl.request;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMsgListResponse extends HttpResponse
{

    private static final String PARAM_BUSSINESS_ID = "bussiness_id";
    private static final String PARAM_DATA = "data";
    private static final String PARAM_BG_PIC_URL = "bg_pic_url";
    private static final String PARAM_END_TIME = "end_time";
    private static final String PARAM_H5_URL = "h5_url";
    private static final String PARAM_MESSAGE_ID = "message_id";
    private static final String PARAM_MESSAGE_TYPE = "message_type";
    private static final String PARAM_PUSH_BUTTON_TEXT = "push_button_text";
    private static final String PARAM_PUSH_BUTTON_URL = "push_button_url";
    private static final String PARAM_SHOW_DELAY_SEC = "show_delay_sec";
    private static final String PARAM_SHOW_AFTER_SEC = "show_after_sec";
    private static final String PARAM_SHOW_FREQUENCY = "show_frequency";
    private static final String PARAM_SHOW_TYPE = "show_type";
    private static final String PARAM_TEXT = "text";
    private static final String PARAM_TITLE = "title";

    //直接支付Msg字段
    private static final String PARAM_PAY_DATA = "pay_data";
    private static final String PARAM_PAY_ENABLE = "pay_enable";

    //关闭弹窗后执行动作参数
    private static final String PARAM_ACTION_AFTER_CLOSE = "action_after_close";
    private static final String PARAM_ACTION_TYPE = "type";
    private static final String PARAM_ACTION_TEXT = "text";

    /**
     * Keyed by message id, so a later item with the same id replaces an earlier one. Items without
     * an id all share the "" key, and only the last of them remains.
     */
    public HashMap<String, MsgItem> msgList = new HashMap<>();

    // 是否可以直接支付
    public boolean isPayEnable = true;

    //直接支付Msg
    public MsgItem payMsg = null;

    //服务器源数据，用于打点上报
    private String mSourceData = "";

    @Override
    public void parseJson(SafeJSONObject json)
    {
        mSourceData = json.toString();
        super.parseBaseJson(json);
        // ret is read after parseBaseJson runs; any nonzero value leaves msgList empty and payMsg
        // null, and only logs the response.
        if (0 == ret)
        {
            parseGetMenuResponseJson(json);
        } else
        {
            Logger.w("YSDK MSGBOX", json.toString());
        }
    }

    private void parseGetMenuResponseJson(SafeJSONObject json)
    {
        parseDataFromJson(json);
        // Return values are ignored, so a missing data array still allows pay_data to be parsed,
        // and the reverse.
        parsePayDataFromJson(json);
    }

    /**
     * @param json 从中解析出"data"，然后得到MsgItem的JSONObject
     * @return true if success or false
     */
    private boolean parseDataFromJson(SafeJSONObject json)
    {
        if (!json.has(PARAM_DATA))
        {
            Logger.w("YSDK MSGBOX", json.toString());
            return false;
        }
        JSONArray itemArray = null;
        try
        {
            // The value's text form is parsed again as an array. If parsing throws partway, items
            // already added stay in msgList.
            itemArray = new JSONArray(json.optString(PARAM_DATA));
            int length = itemArray.length();
            for (int i = 0; i < length; i++)
            {
                JSONObject msgObj = itemArray.optJSONObject(i);
                // Entries that are not JSON objects, such as numbers or strings, are skipped
                // without stopping the loop.
                if (null != msgObj)
                {
                    MsgItem msgItem = generateMsgItem(msgObj);
                    msgList.put(msgItem.getMessageId(), msgItem);
                }
            }
        } catch (Exception e)
        {
            Logger.w("YSDK MSGBOX", "parseJsonArray false");
            return false;
        }
        return true;
    }

    /**
     * @param json 从中解析出"pay_data"，然后得到MsgItem的JSONObject
     * @return true if success or false
     */
    private boolean parsePayDataFromJson(SafeJSONObject json)
    {
        if (json.opt(PARAM_PAY_DATA) == null)
        {
            Logger.w("YSDK MSGBOX", json.toString());
            return false;
        }
        try
        {
            //从字符串pay_data中获取JSONObject
            String tempData = json.optString(PARAM_PAY_DATA, "");
            // pay_data is read as text and parsed into its own object. If it is not valid object
            // text, the exception leaves isPayEnable unchanged.
            JSONObject msgObj = new JSONObject(tempData);
            // Only the text "1" enables payment. For example, {"pay_enable":"1"} or the number 1
            // gives true, while "0", "true" or a missing key gives false.
            isPayEnable = msgObj.optString(PARAM_PAY_ENABLE, "0").equals("1");
            payMsg = generateMsgItem(msgObj);
        } catch (Exception e)
        {
            Logger.w("YSDK MSGBOX", json.toString() + "Error:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * @param messageJSONObj 从messageJSONObj中解析参数设置给MsgItem
     * @return 解析完毕后的MsgItem
     */
    private MsgItem generateMsgItem(JSONObject messageJSONObj)
    {
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(messageJSONObj.optString(PARAM_BG_PIC_URL, ""));
        msgItem.setH5Url(messageJSONObj.optString(PARAM_H5_URL, ""));
        msgItem.setMessageId(messageJSONObj.optString(PARAM_MESSAGE_ID, ""));
        msgItem.setMessageType(messageJSONObj.optInt(PARAM_MESSAGE_TYPE, 0));
        msgItem.setPushButtonText(messageJSONObj.optString(PARAM_PUSH_BUTTON_TEXT, ""));
        msgItem.setPushButtonUrl(messageJSONObj.optString(PARAM_PUSH_BUTTON_URL, ""));
        msgItem.setShowDelaySec(messageJSONObj.optInt(PARAM_SHOW_DELAY_SEC, 0));
        msgItem.setShowAfterSec(messageJSONObj.optLong(PARAM_SHOW_AFTER_SEC, 0));
        msgItem.setShowFrequency(messageJSONObj.optInt(PARAM_SHOW_FREQUENCY, 0));
        msgItem.setEndTime(messageJSONObj.optLong(PARAM_END_TIME, 0));
        msgItem.setShowType(messageJSONObj.optInt(PARAM_SHOW_TYPE, 0));
        msgItem.setText(messageJSONObj.optString(PARAM_TEXT, ""));
        msgItem.setTitle(messageJSONObj.optString(PARAM_TITLE, ""));
        msgItem.setBussinessId(messageJSONObj.optString(PARAM_BUSSINESS_ID, ""));
        // Fields missing from the object get "" or 0, so a bare {} still yields an item whose id
        // is "".
        msgItem.setDuration(messageJSONObj.optLong("duration_time", 0));

        //解析PARAM_ACTION_AFTER_CLOSE
        if (!messageJSONObj.has(PARAM_ACTION_AFTER_CLOSE))
            return msgItem;
        JSONObject msgActionJSONObj = messageJSONObj.optJSONObject(PARAM_ACTION_AFTER_CLOSE);
        // The action is attached only when action_after_close is a JSON object. Any other value
        // leaves the item without an action.
        if (msgActionJSONObj == null)
            return msgItem;
        MsgItem.MsgAction msgAction = new MsgItem.MsgAction();
        // Type and text are set only when present, so an empty object still attaches a MsgAction
        // that keeps its own defaults.
        if (msgActionJSONObj.has(PARAM_ACTION_TYPE))
            msgAction.setActionType(msgActionJSONObj.optInt(PARAM_ACTION_TYPE));
        if (msgActionJSONObj.has(PARAM_ACTION_TEXT))
            msgAction.setText(msgActionJSONObj.optString(PARAM_ACTION_TEXT));
        msgItem.setMsgAction(msgAction);

        return msgItem;
    }

    public String getSourceData()
    {
        return mSourceData;
    }
}
