package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

/**
 * 显示隐藏球的动画集
 */
public interface IPopShowIconViewAnimator {
    /**
     * 弹出显示悬浮球
     */
    void popShow(final int edge, final IconViewInterface target);

    /**
     * 取消动画
     */
    void cancel();
}
