/*
 * Message-box module registered under the name "msgBox", the name MsgBoxApiImpl looks up. When the
 * YSDK_MSG_BOX_SWITCH config switch is on (default true), init wires view, presenter and data
 * source, with the presenter acting as the data source's listener. Prepared items go straight to
 * the presenter, while JSON goes through the data source to be parsed first.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxInterface;

public class MsgBoxModule extends Module implements MsgBoxInterface {
    private MsgBoxView mView;
    private MsgBoxPresenter mPresenter;
    private MsgBoxDataSource mDataSource;
    public final static String TAG = "YSDK MSGBOX";

    public MsgBoxModule() {
        // Must match the name passed to getModuleByName in MsgBoxApiImpl.
        name = "msgBox";
    }


    @Override
    public void init() {
        super.init();

        // With the switch off, the view, presenter and data source stay null.
        if (Config.isSwitchEnabled("YSDK_MSG_BOX_SWITCH", true)) {
            mView = new MsgBoxView();
            mPresenter = new MsgBoxPresenter(mView);
            mDataSource = new MsgBoxDataSource(mPresenter);
        } else {
            Logger.w(TAG, "MsgBox is closed");
        }
    }

    @Override
    public void showObjMsg(MsgItem item) {
        mPresenter.onNewData(item);
    }

    @Override
    public void showJsonMsg(String json) {
        mDataSource.showJsonMsg(json);
    }
}
