package com.tencent.ysdk.module.msgbox;

/**
 * The game's message-box calls: show a message given as an object or as its JSON.
 */
public interface IMsgBoxApi {
    void showMsgBoxObj(MsgItem msgItem);

    void showMsgBoxObj(String json);
}
