/*
 * Contract for an animator that shows a message bubble beside a floating icon, clears or resets
 * it, reports whether it is running, and notifies a registered callback through the bubble's
 * stretch, shrink, show and hide phases.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

public interface IShowIconBubbleAnimator {

    void showBubbleAndMsg(IconViewInterface iconView, String textMsg);

    void clearAnimator(IconViewInterface iconView);

    void reset(IconViewInterface iconView);

    boolean isAnimatorRunning();

    interface OnShowHideBubbleCallback {

        // 开始修改气泡的展示行为
        void onBubbleStretchOrShrinkStart();

        // 修改展示行为结束 展开或者收缩结束
        void onBubbleStretchOrShrinkEnd();

        // 修改过程中的回调 progress bubble显示的程度
        void onBubbleStretchingOrShrinking(int progress);

        // 气泡开始展示
        void onBubbleShowStart();

        // 气泡展示完成
        void onBubbleShowCompleted();

        // 气泡隐藏完成
        void onBubbleHideCompleted();
    }

    void setOnShowHideBubbleCallback(OnShowHideBubbleCallback callback);

}
