/*
 * Holds one message as private fields, with plain getters and setters that store each value as
 * given, plus a nested MsgAction for what the close does. Default Java serialization writes all
 * fields except bubbleCommand, so MsgItem and MsgAction both carry serialVersionUID 1. cloneSelf
 * builds a new MsgItem field by field, and the copy shares its strings and its MsgAction with the
 * original.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;

import java.io.Serializable;

/**
 * One message of the in-game message box, from the server or from the game. Stored per account
 * with its remaining show count, so it is Serializable; the bubble command is not stored.
 */
public class MsgItem implements Serializable {
    /**
     * Java serialization checks this value when a stored item is read back; changing it makes
     * items saved under 1 fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String bgPicUrl;
    private String h5Url;
    private String messageId;
    /**
     * 1 popup, 2 top tips, 3 toast, 4 H5 page.
     */
    private int messageType;
    private String pushButtonText;
    private String pushButtonUrl;
    /**
     * showDelaySec is an int and showAfterSec a long; neither setter checks sign or range, so zero
     * or negative values are stored as given.
     */
    private int showDelaySec;
    private long showAfterSec;
    private int showFrequency;
    /**
     * Seconds since the epoch.
     */
    private long endTime;
    private int showType;
    private String text;
    private String title;
    private String bussinessId;
    private long duration;
    /**
     * Serialized together with the item, which is why MsgAction is Serializable too; a null action
     * is stored as null.
     */
    private MsgAction msgAction;
    /**
     * Being transient, it reads back as null, so a caller that needs the bubble must set it again
     * after loading or cloning.
     */
    private transient IBubbleCommand bubbleCommand;

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public long getShowAfterSec() {
        return showAfterSec;
    }

    public void setShowAfterSec(long showAfterSec) {
        this.showAfterSec = showAfterSec;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    public void setMsgAction(MsgAction msgAction) {
        this.msgAction = msgAction;
    }

    public IBubbleCommand getBubbleCommand() {
        return bubbleCommand;
    }

    public void setBubbleCommand(IBubbleCommand bubbleCommand) {
        this.bubbleCommand = bubbleCommand;
    }

    /**
     * A copy of the message fields; the bubble command is not copied.
     */
    public MsgItem cloneSelf() {
        // Fields are assigned directly, bypassing the setters. A field added to MsgItem must also
        // be added here, or the copy keeps its default.
        MsgItem item = new MsgItem();
        item.bgPicUrl = bgPicUrl;
        item.h5Url = h5Url;
        item.messageId = messageId;
        item.messageType = messageType;
        item.pushButtonText = pushButtonText;
        item.pushButtonUrl = pushButtonUrl;
        item.showDelaySec = showDelaySec;
        item.showAfterSec = showAfterSec;
        item.showFrequency = showFrequency;
        item.endTime = endTime;
        item.showType = showType;
        item.text = text;
        item.title = title;
        item.bussinessId = bussinessId;
        item.duration = duration;
        // Shared, not copied: the clone and the original hold the same MsgAction, so setText or
        // setActionType on one changes both.
        item.msgAction = msgAction;
        return item;
    }

    /**
     * What happens when the message closes: type 0 nothing, otherwise a bubble with text on the
     * floating icon.
     */
    public static class MsgAction implements Serializable {
        /**
         * Must match when a stored item's MsgAction is read back, just like the outer
         * serialVersionUID.
         */
        private static final long serialVersionUID = 1L;

        private int actionType;
        private String text;

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
