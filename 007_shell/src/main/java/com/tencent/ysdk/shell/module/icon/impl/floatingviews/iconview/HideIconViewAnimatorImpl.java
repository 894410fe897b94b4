/*
 * Slides a floating icon window halfway past a screen edge by animating its WindowManager layout
 * position, and can later put it back. startValueAnimatorByEdge computes a signed offset from the
 * icon's measured size, and a ValueAnimator then drives updateLocation, which writes start
 * position plus current value into the shared LayoutParams and pushes them to the window manager.
 * The start listener snapshots the position so clearAnimator can restore it. The running flag
 * blocks a second start and a restore while a slide is in progress.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

public class HideIconViewAnimatorImpl implements IHideIconViewAnimator {

    private static final String TAG = "HideIconViewAnimator";
    private static final long TIME_SHOW_HIDE_ICON = 300;
    private static final float ANIMATOR_FRACTION = 0.5F;

    private boolean mIsAnimatorRunning = false;
    /**
     * Position captured when an animation starts; it stays at (0, 0) until one has run, so an
     * earlier clearAnimator moves the icon there.
     */
    private Point mBeforeLocation;
    private WindowManager.LayoutParams mLayoutParams;
    private ValueAnimator mAnimator;

    public HideIconViewAnimatorImpl(@NonNull WindowManager.LayoutParams layoutParams) {
        mBeforeLocation = new Point();
        mLayoutParams = layoutParams;
    }

    @Override
    public void startValueAnimatorByEdge(final int edge, final IconViewInterface iconView) {
        if (mIsAnimatorRunning || iconView == null) {
            return;
        }
        mIsAnimatorRunning = true;

        int iconWidth = iconView.getIconView().getMeasuredWidth();
        int iconHeight = iconView.getIconView().getMeasuredHeight();

        float val = getAnimatorVal(edge, iconWidth, iconHeight);
        // The early exit compares the absolute window x or y with the truncated offset: edge 1 on
        // a 100 px wide icon gives 50, so a window already at x = 50 is not moved.
        if (mLayoutParams.x == (int) val || mLayoutParams.y == (int) val) {
            Logger.d(TAG, "don't need to move to edge");
            mIsAnimatorRunning = false;
            return;
        }
        final int sourceX = mLayoutParams.x;
        final int sourceY = mLayoutParams.y;

        // With a single value the animator runs from 0 to val, so the offset grows from the
        // captured start position.
        ValueAnimator animator = ValueAnimator.ofFloat(val);
        mAnimator = animator;

        // Replaces any earlier flags; FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
        // so half of the icon can sit outside it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    updateLocation(sourceX, sourceY, edge, iconView, animation);
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBeforeLocation.x = mLayoutParams.x;
                mBeforeLocation.y = mLayoutParams.y;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;
            }
        });
        animator.setDuration(TIME_SHOW_HIDE_ICON);
        animator.start();
    }

    /**
     * Adds the animated offset to the captured start, not to the current position, so every frame
     * is absolute: for sourceX 0 and a final value of 50, x ends at 50 however many frames run.
     * The compound assignment truncates the float sum to int. For an edge outside 0 to 3 neither
     * axis changes and the window is re-laid at its start.
     */
    private void updateLocation(int sourceX, int sourceY, int edge, IconViewInterface iconView,
                                ValueAnimator animation) {
        Object val = animation.getAnimatedValue();
        if (!(val instanceof Float)) {
            Logger.d(TAG, "animator update val error");
            return;
        }

        int x = sourceX;
        int y = sourceY;
        // edges 0 and 1 move horizontally, 2 and 3 vertically
        if (edge == 0 || edge == 1) {
            x += (float) val;
        } else if (edge == 3 || edge == 2) {
            y += (float) val;
        }
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        getWindowManager().updateViewLayout(iconView.getIconView(), mLayoutParams);
    }

    @Override
    public void clearAnimator(View targetView) {
        Logger.d(TAG, "clearAnimator");
        try {
            // Skipped while sliding so the start snapshot is not applied mid-animation; a failing
            // updateViewLayout is only logged.
            if (mIsAnimatorRunning) {
                return;
            }

            // 动画完成 还原位置
            mLayoutParams.x = mBeforeLocation.x;
            mLayoutParams.y = mBeforeLocation.y;
            getWindowManager().updateViewLayout(targetView, mLayoutParams);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public boolean isAnimatorRunning() {
        return mIsAnimatorRunning;
    }

    // offset by half of the icon size: 1 right, 2 up, 3 down, otherwise left
    private float getAnimatorVal(int edge, int width, int height) {
        float val;
        switch (edge) {
            case 1:
                val = width * ANIMATOR_FRACTION;
                break;
            case 2:
                val = -height * ANIMATOR_FRACTION;
                break;
            case 3:
                val = height * ANIMATOR_FRACTION;
                break;
            default:
                val = -width * ANIMATOR_FRACTION;
                break;
        }
        return val;
    }

    private WindowManager getWindowManager() {
        return YSDKSystem.getInstance().getActivity().getWindowManager();
    }
}
