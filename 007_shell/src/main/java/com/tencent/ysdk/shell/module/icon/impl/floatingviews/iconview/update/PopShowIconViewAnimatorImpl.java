/*
 * Slides a floating icon a little way out from the screen edge it is docked against, holds it
 * there, then slides it back while fading it, by moving the window's layout x or y through the
 * WindowManager. popShow takes an edge code (0 left, 1 right, 2 top, 3 bottom), works out a start
 * and end coordinate for it, and builds one sequential AnimatorSet with
 * generatePopShowAnimatorSet. It then starts that set and keeps it in a field so cancel can stop
 * it. The LayoutParams and WindowManager passed in are shared with the helper animators, which
 * write to them on every frame.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.update;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.util.FloatingWindowAnimatorUtils;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IPopShowIconViewAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategy;

public class PopShowIconViewAnimatorImpl implements IPopShowIconViewAnimator {

    private static final String TAG = "YSDK.PopShowIconViewAnimatorImpl";

    /**
     * Durations are in milliseconds; a full pop runs 300 + 500 + 300 = 1100 ms.
     */
    private static final long START_POP_DURATION = 300;

    private static final long FADE_POP_DURATION = 300;

    private static final long FLOATING_PAUSE_DURATION = 500;

    private static final int POP_MARGIN_DP = 8;

    private IconViewTouchStrategy touchStrategy;

    /**
     * Scratch point reused by the left-edge case so the touch strategy can adjust it in place.
     */
    private Point location = new Point();

    private WindowManager.LayoutParams layoutParams;

    private WindowManager windowManager;

    private final int screenWindowWidth;

    private final int screenWindowHeight;

    private int popMarginPx;

    private AnimatorSet popShowIconViewAnimatorSet;

    public PopShowIconViewAnimatorImpl(WindowManager.LayoutParams layoutParams, WindowManager windowManager, IconViewTouchStrategy touchStrategy) {
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.touchStrategy = touchStrategy;
        // Converted once to pixels, e.g. 8 dp becomes 16 px at a density of 2. The screen size
        // below is also measured only here, so every later pop uses these sizes.
        this.popMarginPx = ViewUtils.dip2px(YSDKSystem.getInstance().getPluginContext(), POP_MARGIN_DP);
        this.screenWindowWidth = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
        this.screenWindowHeight = ViewUtils.getScreenWindowHeightByActivity(YSDKSystem.getInstance().getActivity());
    }

    @Override
    public void popShow(int popShowLocation, IconViewInterface target) {
        // Reset first so that an edge code outside 0–3 leaves nothing to start.
        popShowIconViewAnimatorSet = null;
        // 0 = left, 1 = right, 2 = top, 3 = bottom
        switch (popShowLocation) {
            case 0:
                //先把图标限定在左边贴边的位置
                int startValueLeft = layoutParams.x;
                // The left case starts from the icon's current x. When a touch strategy is set, it
                // may correct the point before the end value is derived.
                location.x = startValueLeft;
                location.y = layoutParams.y;
                if (touchStrategy != null) {
                    touchStrategy.correctLocation(target.getIconView(), location);
                }
                //如果移动距离超出屏幕，贴边处理
                if (location.x < 0) {
                    // Example: a corrected x of -20 is clamped to 0, so with a 16 px margin the
                    // icon pops out to x = 16.
                    location.x = 0;
                }
                int endValueLeftReal = location.x + popMarginPx;
                popShowIconViewAnimatorSet = generatePopShowAnimatorSet(startValueLeft, endValueLeftReal, true, target.getIconView());
                break;
            case 1:
                // Example: with a 1080 px screen and a 120 px wide icon, this starts at 1020 (half
                // the icon off screen) and ends at 1020 - 60 - 16 = 944.
                int startValueRight = screenWindowWidth - target.getLayoutViewWidth() / 2;
                int endValueRight = startValueRight - target.getLayoutViewWidth() / 2 - popMarginPx;
                popShowIconViewAnimatorSet = generatePopShowAnimatorSet(startValueRight, endValueRight, true, target.getIconView());
                break;
            case 2:
                // The top case starts from the current y and always ends at the margin, whatever
                // the icon's height.
                int startValueTop = layoutParams.y;
                int endValueTop = popMarginPx;
                popShowIconViewAnimatorSet = generatePopShowAnimatorSet(startValueTop, endValueTop, false, target.getIconView());
                break;
            case 3:
                // Example: with a 1920 px screen and a 120 px tall icon, this starts at 1860 and
                // ends at 1860 - 60 - 16 = 1784.
                int startValueBottom = screenWindowHeight - target.getLayoutViewHeight() / 2;
                int endValueBottom = startValueBottom - target.getLayoutViewHeight() / 2 - popMarginPx;
                popShowIconViewAnimatorSet = generatePopShowAnimatorSet(startValueBottom, endValueBottom, false, target.getIconView());
                break;
            default:
                break;
        }
        if (popShowIconViewAnimatorSet != null) {
            popShowIconViewAnimatorSet.start();
        }
    }

    @Override
    public void cancel() {
        if (popShowIconViewAnimatorSet != null) {
            popShowIconViewAnimatorSet.cancel();
        }
    }

    /**
     * 生成浮动图标出现、停顿、浮动图标消失的show动画，顶部、底部使用一个
     * @param startValue 属性变化的起始值（贴边状态）
     * @param endValue 属性变化的结束值（出现状态）
     * @param isLeftToRight 是否用于浮动图标的左右边 （true左右边）（false顶部底部）
     * @param target 要应用动画的目标控件
     * @return show动画
     */
    private AnimatorSet generatePopShowAnimatorSet(int startValue, int endValue,
                                                   boolean isLeftToRight, View target) {
        //出现动画设置
        Animator startPopAnimator = FloatingWindowAnimatorUtils.getSmoothMoveAnimator(target, layoutParams, windowManager , isLeftToRight, startValue, endValue);
        // The icon fades in from fully transparent while it moves out.
        Animator alphaStartPopAnimator = FloatingWindowAnimatorUtils.getAlphaAnimator(target, 0f, 1);
        AnimatorSet startPopAnimatorSet = new AnimatorSet();
        // An AnimatorSet duration overrides the durations of its children, so the move and the
        // fade both take 300 ms.
        startPopAnimatorSet.setDuration(START_POP_DURATION);
        startPopAnimatorSet.playTogether(startPopAnimator, alphaStartPopAnimator);

        //整合停顿、消失动画设置
        Animator pausePopAnimator = FloatingWindowAnimatorUtils.getPauseAnimator(FLOATING_PAUSE_DURATION);

        // The fade-out stops at 0.35 alpha, so the docked icon stays partly visible.
        Animator alphaDisappearPopAnimator = FloatingWindowAnimatorUtils.getAlphaAnimator(target, 1, 0.35f);
        // Start and end are swapped so the icon returns to the exact position it popped from.
        Animator disappearPopAnimator = FloatingWindowAnimatorUtils.getSmoothMoveAnimator(target, layoutParams, windowManager , isLeftToRight, endValue, startValue);
        AnimatorSet disappearPopAnimatorSet = new AnimatorSet();
        disappearPopAnimatorSet.setDuration(FADE_POP_DURATION);
        disappearPopAnimatorSet.playTogether(disappearPopAnimator, alphaDisappearPopAnimator);
        //showAnimator
        AnimatorSet allPopAnimatorSet = new AnimatorSet();
        allPopAnimatorSet.playSequentially(startPopAnimatorSet, pausePopAnimator, disappearPopAnimatorSet);
        return allPopAnimatorSet;
    }
}
