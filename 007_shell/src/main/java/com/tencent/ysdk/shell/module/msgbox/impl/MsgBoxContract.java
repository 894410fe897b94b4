/*
 * The view contract's only own call hands it one MsgItem to show; the presenter adds nothing to
 * BasePresenter.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.mvp.BasePresenter;
import com.tencent.ysdk.shell.framework.mvp.BaseView;

public interface MsgBoxContract {

    interface View extends BaseView<Presenter> {
        void showMsg(MsgItem msgItem);
    }

    interface Presenter extends BasePresenter {
    }
}
