/*
 * Slides the floating icon's window halfway past a screen edge over 300 ms and can put it back
 * where the slide began. moveToEdge() reads the start position from the shared LayoutParams and
 * animates an offset of half the view's size. On each frame it writes x or y back through the
 * current activity's WindowManager. The start position is saved when the animation begins so that
 * restore() can return to it. The animating flag blocks a second slide, and a restore, while one
 * is running.
 */
package com.tencent.ysdk.module.icon.impl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.YsdkManager;
import com.tencent.ysdk.libware.log.Logger;

public class EdgeHideAnimator implements EdgeAnimator {

    private boolean animating = false;
    /**
     * The caller's own LayoutParams instance; x, y and flags are written into it directly.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Starts at (0, 0), so calling restore() before any slide moves the window there.
     */
    private Point origin = new Point();

    public EdgeHideAnimator(@NonNull WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public void moveToEdge(int edge, View view) {

        if (animating || view == null) {
            return;
        }
        animating = true;
        int startX = layoutParams.x;
        int startY = layoutParams.y;
        // For a view 120 pixels wide at edge 0 the offset is -60, so x ends 60 pixels left of
        // where it started.
        float offset = edgeOffset(edge, view.getMeasuredWidth(), view.getMeasuredHeight());
        if (layoutParams.x == (int) offset || layoutParams.y == (int) offset) {
            Logger.info("HideIconViewAnimator", "don't need to move to edge");
            animating = false;
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(offset);

        // This assignment replaces any flags the window already had rather than adding to them.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不能抢占聚焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL //允许外部响应事件
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS; // 允许超出屏幕边界
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    Object val = animation.getAnimatedValue();
                    if (!(val instanceof Float)) {
                        Logger.info("HideIconViewAnimator", "animator update val error");
                        return;
                    }
                    int x = startX;
                    int y = startY;
                    // Edges 0 and 1 move horizontally and 2 and 3 vertically; any other code
                    // leaves the position unchanged, even though edgeOffset gives it the left
                    // offset.
                    if (edge == 0 || edge == 1) {
                        x = (int) (x + (Float) val);
                    } else if (edge == 3 || edge == 2) {
                        y = (int) (y + (Float) val);
                    }
                    layoutParams.x = x;
                    layoutParams.y = y;
                    getWindowManager().updateViewLayout(view, layoutParams);
                } catch (Exception e) {
                    Logger.exception("HideIconViewAnimator", e);
                }

            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                origin.x = layoutParams.x;
                origin.y = layoutParams.y;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animator.setDuration(300);
        animator.start();

    }


    @Override
    public void restore(View view) {
        Logger.info("HideIconViewAnimator", "clearAnimator");
        try {
            if (animating) {
                return;
            }

            layoutParams.x = origin.x;
            layoutParams.y = origin.y;
            getWindowManager().updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            Logger.exception("HideIconViewAnimator", e);
        }
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Half the measured width for left/right and half the height for top/bottom, negative toward
     * the left and the top.
     */
    private float edgeOffset(int edge, int width, int height) {
        float offset;
        switch (edge) {
            case 1:
                offset = width * 0.5f;
                break;
            case 2:
                offset = -height * 0.5f;
                break;
            case 3:
                offset = height * 0.5f;
                break;
            default:
                offset = -width * 0.5f;
                break;
        }
        return offset;
    }

    /**
     * Fetched fresh each time, so updates go to whichever activity is current.
     */
    public WindowManager getWindowManager() {
        return YsdkManager.getInstance().getCurrentActivity().getWindowManager();
    }

}
