/*
 * Two ways a message-box module is asked to show a message: a prepared item or a JSON description.
 */
package com.tencent.ysdk.shell.module.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface MsgBoxInterface {
    void showObjMsg(MsgItem item);
    void showJsonMsg(String json);
}
