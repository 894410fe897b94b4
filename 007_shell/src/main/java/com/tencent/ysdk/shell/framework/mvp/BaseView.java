package com.tencent.ysdk.shell.framework.mvp;

/**
 * View half of an MVP pair, bound to its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
