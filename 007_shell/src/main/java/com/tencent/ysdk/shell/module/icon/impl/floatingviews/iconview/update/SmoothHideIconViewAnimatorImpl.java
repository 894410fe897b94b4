/*
 * Slides the floating icon half off the screen edge it is docked to while fading it to 0.35 alpha
 * over 300 ms, then stores the new position for the logged-in user. startValueAnimatorByEdge plays
 * a fade animator and a move animator together. The move animator gets its target from
 * getDestinationLocation, which places the icon flush with the edge, lets the touch strategy
 * adjust it, and then shifts it outward by half its measured size. Each frame writes x or y into
 * the shared LayoutParams and applies it with WindowManager.updateViewLayout. The move animator's
 * listener sets the isAnimator flag, and isAnimatorRunning reports it.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.update;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IHideIconViewAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategy;
import com.tencent.ysdk.shell.module.user.UserApi;

public class SmoothHideIconViewAnimatorImpl implements IHideIconViewAnimator {

    private static final String TAG = "YSDK.SmoothHideIconViewAnimatorImpl";

    private static final long SMOOTH_HIDE_ICON_ANIMATOR_DURATION = 300;

    private WindowManager.LayoutParams layoutParams;

    private WindowManager windowManager;

    private IconViewTouchStrategy touchStrategy;

    /**
     * One point reused across calls; getDestinationLocation returns this same object, so its value
     * is only valid until the next call.
     */
    private Point destinationLocation = new Point();

    /**
     * True from the move animation's start callback until its end callback.
     */
    private boolean isAnimator;

    private AnimatorSet smoothHideAnimatorSet;

    public SmoothHideIconViewAnimatorImpl(IconViewTouchStrategy touchStrategy, @NonNull WindowManager.LayoutParams layoutParams, @NonNull WindowManager windowManager) {
        this.touchStrategy = touchStrategy;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
    }

    @Override
    public void startValueAnimatorByEdge(int backEdge, IconViewInterface target) {
        // Cleared before the new set is built, because the start callback only sets the flag once
        // the set actually starts.
        isAnimator = false;
        smoothHideAnimatorSet = new AnimatorSet();
        Animator fadeAnimator = getFadeAnimator(target.getIconView());
        Animator smoothMoveAnimator = getSmoothMoveAnimator(target.getIconView(), backEdge);
        smoothHideAnimatorSet.playTogether(fadeAnimator, smoothMoveAnimator);
        // The set-level duration overrides the children, so the fade and the move both take 300
        // ms.
        smoothHideAnimatorSet.setDuration(SMOOTH_HIDE_ICON_ANIMATOR_DURATION);
        smoothHideAnimatorSet.start();
    }

    @Override
    public void clearAnimator(View target) {

    }

    @Override
    public boolean isAnimatorRunning() {
        return isAnimator;
    }

    @Override
    public void cancel() {
        if (smoothHideAnimatorSet != null) {
            smoothHideAnimatorSet.cancel();
        }
    }

    //设置渐变Animator
    private Animator getFadeAnimator(View target) {
        // Fades from opaque to 0.35 rather than 0, so the hidden icon stays faintly visible.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, 1.0f, 0.35f);
        return fadeAnimator;
    }

    //设置缓慢移动动画
    private Animator getSmoothMoveAnimator(final View target, final int backEdge) {
        Point targetLocation = getDestinationLocation(target, backEdge);
        ValueAnimator valueAnimator = null;
        // Left and right edges animate x and the others animate y, always starting from the
        // current layout value.
        if (isLandscape(backEdge)) {
            valueAnimator = ValueAnimator.ofFloat(layoutParams.x, targetLocation.x);
        } else {
            valueAnimator = ValueAnimator.ofFloat(layoutParams.y, targetLocation.y);
        }
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimator = true;
                //设置吸附状态位
                layoutParams.flags = 552;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimator = false;
                //将更新位置后的参数存储本地
                IconViewStorageHelper.updateIconViewLocation(UserApi.getInstance().getLoginRecord().open_id, layoutParams.x, layoutParams.y);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object object = valueAnimator.getAnimatedValue();
                // Guards the cast, since the animator was built with ofFloat.
                if (object instanceof Float) {
                    float j = (Float) object;
                    updateTargetViewLocation(backEdge, target, j);
                }
            }
        });
        return valueAnimator;
    }

    //属性动画每一帧回调后修改布局参数
    private void updateTargetViewLocation(int backEdge, View target, float changeLocation) {
        if (isLandscape(backEdge)) {
            // The cast truncates toward zero, e.g. -59.7 becomes -59.
            layoutParams.x = (int) changeLocation;
            windowManager.updateViewLayout(target, layoutParams);
        } else {
            layoutParams.y = (int) changeLocation;
            windowManager.updateViewLayout(target, layoutParams);
        }
    }

    //根据贴边边缘status判断，是否水平滚动还是垂直滚动
    private boolean isLandscape(int backEdge) {
        // Only codes 0 and 1 count as horizontal; every other code, including unknown ones, is
        // treated as vertical.
        if (backEdge == 0 || backEdge == 1) {
            return true;
        }
        return false;
    }

    //获取目标位置
    private Point getDestinationLocation(View target, int backEdge) {
        // Screen sizes are read again on every call, so they follow the activity's current window.
        int screenWindowWidth = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
        int screenWindowHeight = ViewUtils.getScreenWindowHeightByActivity(YSDKSystem.getInstance().getActivity());
        int navigationBarHeight = ViewUtils.getNavigationBarHeight(YSDKSystem.getInstance().getActivity());
        destinationLocation.x = layoutParams.x;
        destinationLocation.y = layoutParams.y;
        // 0 = left, 1 = right, 2 = top, 3 = bottom
        switch (backEdge) {
            case 1:
                // Right edge example: 1080 px wide, a 120 px view and a 0 px navigation bar give
                // 960, which becomes 1020 after the shift, leaving half the icon off screen.
                destinationLocation.x = screenWindowWidth - target.getWidth() - navigationBarHeight;
                correctLocation(target, destinationLocation);
                destinationLocation.x = (int) (destinationLocation.x + target.getMeasuredWidth() / 2f);
                break;
            case 0:
                destinationLocation.x = 0;
                correctLocation(target, destinationLocation);
                // Left edge example: 0 becomes -60 for a 120 px icon, so half of it hangs past the
                // left edge.
                destinationLocation.x = (int) (destinationLocation.x - target.getMeasuredWidth() / 2f);
                break;
            case 2:
                destinationLocation.y = 0;
                correctLocation(target, destinationLocation);
                // Top edge: y goes from 0 to minus half the measured height.
                destinationLocation.y = (int) (destinationLocation.y - target.getMeasuredHeight() / 2f);
                break;
            case 3:
                // Bottom edge example: 1920 - 120 = 1800 becomes 1860 after the shift.
                destinationLocation.y = screenWindowHeight - target.getMeasuredHeight();
                correctLocation(target, destinationLocation);
                destinationLocation.y = (int) (destinationLocation.y + target.getMeasuredHeight() / 2f);
                break;
            default:
                // Unknown codes are placed exactly like the left edge.
                destinationLocation.x = 0;
                correctLocation(target, destinationLocation);
                destinationLocation.x = (int) (destinationLocation.x - target.getMeasuredWidth() / 2f);
                break;
        }
        return destinationLocation;
    }

    /**
     * Leaves the point unchanged when no touch strategy was given.
     */
    private void correctLocation(View target, Point toPoint) {
        if (touchStrategy != null) {
            touchStrategy.correctLocation(target, toPoint);
        }
    }
}
