package com.tencent.ysdk.shell.libware.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

/**
 * Animators for views shown in their own window: a window cannot be moved with translation, so
 * the move animator changes the window's layout params on each frame.
 */
public class FloatingWindowAnimatorUtils {

    public static Animator getAlphaAnimator(View target, float from, float to) {
        return ObjectAnimator.ofFloat(target, View.ALPHA, from, to);
    }

    /**
     * Moves the window of target from one x (horizontal) or y value to another.
     */
    public static Animator getSmoothMoveAnimator(final View target, final WindowManager.LayoutParams layoutParams,
            final WindowManager windowManager, final boolean horizontal, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (horizontal) {
                    layoutParams.x = value;
                } else {
                    layoutParams.y = value;
                }
                if (target.getParent() != null) {
                    windowManager.updateViewLayout(target, layoutParams);
                }
            }
        });
        return animator;
    }

    /**
     * An animator that only takes time, to pause inside an AnimatorSet sequence.
     */
    public static Animator getPauseAnimator(long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(duration);
        return animator;
    }
}
