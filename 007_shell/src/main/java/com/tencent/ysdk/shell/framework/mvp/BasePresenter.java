package com.tencent.ysdk.shell.framework.mvp;

/**
 * Presenter half of an MVP pair; start() is called once the view is bound.
 */
public interface BasePresenter {
    void start();
}
