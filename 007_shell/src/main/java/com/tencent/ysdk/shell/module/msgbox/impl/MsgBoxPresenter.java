package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * Passes each message from the data source, or from the game, to the view.
 */
public class MsgBoxPresenter implements MsgBoxContract.Presenter, MsgBoxDataSource.OnNewDataListener {

    private final MsgBoxContract.View mView;

    public MsgBoxPresenter(MsgBoxView view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        Logger.d(MsgBoxModule.TAG, "msg box presenter started");
    }

    @Override
    public void onNewData(MsgItem msgItem) {
        mView.showMsg(msgItem);
    }
}
