/*
 * Drives the show and hide animations of a floating icon that sits in its own window. It resizes
 * and moves that window through the shared mLayoutParams and pushes each frame to the current
 * activity's WindowManager. Showing runs an emerge step, which grows the window, the ball's
 * container and the ball into a bubble-height square while sliding to an edge-corrected spot. A
 * stretch step then widens the window to the full bubble and reports the growing width through the
 * callback. Hiding plays this in reverse: a callback-driven narrowing, then a shrink back to rest
 * size while sliding to the spot recorded when the show began.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

public class ShowHideIconBubbleAnimatorImpl implements IShowIconBubbleAnimator {

    private static final String TAG = "ShowIconBubbleAnimatorImpl";
    private OnShowHideBubbleCallback mCallback;
    /**
     * The floating window's parameters, shared by every animator here; each frame writes size and
     * position into this object before calling updateViewLayout.
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Full bubble height, 52dp; also the side of the square the window grows to during the emerge
     * step.
     */
    private int mBubbleHeight;
    private int mBubbleWidth;
    /**
     * Window position captured when a show starts; the hide's shrink step slides back to it, so a
     * hide with no prior show slides toward (0, 0).
     */
    private Point mBeforeLocation = new Point();
    /**
     * Set when either animator set starts and cleared when it ends; only showBubbleAnimator checks
     * it, so a show is ignored while any sequence is playing.
     */
    private boolean mIsAnimatorRunning = false;

    /**
     * Size of the ball's container at rest, 44dp; the emerge step grows it to mBubbleHeight, and
     * the shrink step and reset return it to this size.
     */
    private int mBubbleSourceSize;
    /**
     * Ball size while the bubble is shown, 26dp, grown from mBubbleBallSourceSize (20dp) and
     * shrunk back on hide.
     */
    private int mBubbleBallSize;
    private int mBubbleBallSourceSize;
    /**
     * Gap kept between the bubble and the screen edge, 7dp.
     */
    private int mBubbleMargin;

    public ShowHideIconBubbleAnimatorImpl(@NonNull WindowManager.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
        mBubbleMargin = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 7.0F);
        mBubbleHeight = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 52.0F);
        mBubbleWidth = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 139.0F);
        mBubbleBallSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 26.0F);
        mBubbleBallSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 20.0F);
        mBubbleSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 44.0F);

    }

    @Override
    public void setOnShowHideBubbleCallback(OnShowHideBubbleCallback callback) {
        mCallback = callback;
    }

    @Override
    public void showBubbleAndMsg(final IconViewInterface target, String msg) {
        // A show that arrives while an animation is playing is dropped instead of queued.
        if (mIsAnimatorRunning || target == null) {
            return;
        }
        if (target.getIconView() == null || target.getIconView().getVisibility() != View.VISIBLE ||
                target.getIconView().getParent() == null) {
            // 还未显示到屏幕上
            return;
        }
        // 设置悬浮 Icon 的 msg
        if (target instanceof IconViewBubbleWrapper) {
            ((IconViewBubbleWrapper) target).setIconViewMsg(msg);
        }
        // Source geometry is read from mLayoutParams inside startShowBubbleAnimator, so the emerge
        // step starts from wherever the window is at this moment.
        startShowBubbleAnimator(target);
    }

    private void startShowBubbleAnimator(final IconViewInterface target) {
        final int edge = target.getEdge();
        final int sourceX = mLayoutParams.x;
        final int sourceY = mLayoutParams.y;
        final int sourceWidth = mLayoutParams.width;
        final int sourceHeight = mLayoutParams.height;

        // Both child animators are built before the set starts, so the edge-corrected target
        // position is computed once, up front, and not per frame.
        Animator emergeAnimator = getEmergeAnimator(target, edge, sourceX, sourceY, sourceWidth, sourceHeight);
        Animator stretchAnimator = getStretchOrShrinkValueAnimator(target, mBubbleHeight, mBubbleWidth, true);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Remembers the starting position so a later hide can roll the window back to it.
                mBeforeLocation.x = sourceX;
                mBeforeLocation.y = sourceY;
                mIsAnimatorRunning = true;

                if (mCallback != null) {
                    mCallback.onBubbleShowStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;

                if (mCallback != null) {
                    mCallback.onBubbleShowCompleted();
                }
            }
        });
        // Emerge (400 ms) runs first and stretch (500 ms) second, about 900 ms in all; stretch's
        // start listener relies on the window already being in place.
        animatorSet.playSequentially(emergeAnimator, stretchAnimator);
        animatorSet.start();
    }

    /**
     * Only the animated fraction of this animator is used, not its float values; every size and
     * position is interpolated separately from that fraction.
     */
    private Animator getEmergeAnimator(final IconViewInterface target, final int edge, final int sourceX, final int sourceY, final int sourceWidth, final int sourceHeight) {
        final Point point = new Point(sourceX, sourceY);
        int screenWindowWidth = ViewUtils.getScreenWindowWidth(getCurrentActivity());
        // Mutates point in place into the target top-left of the bubble; if the orientation is
        // neither portrait nor landscape, or a touch strategy is missing, point stays at the
        // source and the window grows without moving.
        correctSourceLocation(edge, target, point, sourceWidth, sourceHeight, screenWindowWidth);
        ValueAnimator emergeAnimator = ValueAnimator.ofFloat(sourceWidth, mBubbleHeight);
        emergeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Grows the window from its source size to a mBubbleHeight square, but only writes
                // mLayoutParams; the updateViewLayout below pushes size and position together in
                // one call.
                enlargeIconViewSize(target, animation, sourceWidth, sourceHeight,
                        mBubbleHeight, mBubbleHeight, mLayoutParams);
                // 修改父容器的大小
                if (target.getIconBall().getParent() instanceof View) {
                    // The ball's parent container grows from 44dp to the bubble height alongside
                    // the window, so the ball is not clipped.
                    enlargeIconBallSize(((View) target.getIconBall().getParent()), animation, mBubbleSourceSize, mBubbleSourceSize, mBubbleHeight, mBubbleHeight);
                }

                enlargeIconBallSize(target.getIconBall(), animation, mBubbleBallSourceSize, mBubbleBallSourceSize, mBubbleBallSize, mBubbleBallSize);

                modifyLocation(animation, point.x, point.y, edge, sourceX, sourceY, mLayoutParams);
                getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
            }
        });
        emergeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears the icon's other view and layout animations before the window starts
                // resizing.
                target.clearViewAnimation();
                target.clearIconLayoutAnimation();
            }
        });
        emergeAnimator.setDuration(400);
        return emergeAnimator;
    }

    private void startHideBubbleAnimator(final IconViewInterface target) {
        // Reverse stretch: the reported width runs from mBubbleWidth down to mBubbleHeight, with
        // no window change, because isStretch is false.
        Animator stretchAnimator = getStretchOrShrinkValueAnimator(target, mBubbleWidth, mBubbleHeight, false);
        Animator shrinkAnimator = getShrinkAnimator(target);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playSequentially(stretchAnimator, shrinkAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimatorRunning = true;
                if (mCallback != null) {
                    // The stretch animator's own start listener also fires
                    // onBubbleStretchOrShrinkStart, so a hide triggers it twice.
                    mCallback.onBubbleStretchOrShrinkStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimatorRunning = false;
                if (mCallback != null) {
                    mCallback.onBubbleHideCompleted();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Emits integer widths from sourceWidth to targetWidth over 500 ms to the callback; the cast
     * unboxes an Integer because ofInt is used. The visual width change is left to whoever handles
     * the callback.
     */
    private ValueAnimator getStretchOrShrinkValueAnimator(final IconViewInterface target, int sourceWidth, int targetWidth, final boolean isStretch) {
        ValueAnimator stretchAnimator = ValueAnimator.ofInt(sourceWidth, targetWidth);
        stretchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();

                if (mCallback != null) {
                    mCallback.onBubbleStretchingOrShrinking((int) animatedValue);
                }
            }
        });

        stretchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mCallback != null) {
                    mCallback.onBubbleStretchOrShrinkStart();
                }

                // On a show, the window jumps to the full bubble size before the first width is
                // reported, so the widening content has room to draw.
                if (isStretch) {
                    mLayoutParams.width = mBubbleWidth;
                    mLayoutParams.height = mBubbleHeight;
                    getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
                }
            }
        });
        stretchAnimator.setDuration(500);
        return stretchAnimator;
    }

    private Animator getShrinkAnimator(final IconViewInterface target) {
        // Captured when the hide is built, which is the window position just before hiding;
        // rollbackLocation interpolates from here to mBeforeLocation.
        final int sourceX = mLayoutParams.x;
        final int sourceY = mLayoutParams.y;

        // As with the emerge animator, only the fraction is used; the shrink goes from the
        // bubble-height square back to the 44dp rest size.
        ValueAnimator shrinkAnimator = ValueAnimator.ofInt(mBubbleHeight, target.getLayoutViewWidth());
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                enlargeIconBallSize(target.getIconBall(), animation, mBubbleBallSize, mBubbleBallSize, mBubbleBallSourceSize, mBubbleBallSourceSize);

                // 修改父容器的大小
                if (target.getIconBall().getParent() instanceof View) {
                    enlargeIconBallSize(((View) target.getIconBall().getParent()), animation, mBubbleHeight, mBubbleHeight, mBubbleSourceSize, mBubbleSourceSize);
                }

                enlargeIconViewSize(target, animation, mBubbleHeight, mBubbleHeight, mBubbleSourceSize, mBubbleSourceSize, mLayoutParams);
                rollbackLocation(animation, sourceX, sourceY, mLayoutParams);
                getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
            }
        });
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Sets the full bubble size once at start; the first update frame then overrides
                // it with the interpolated square size.
                mLayoutParams.width = mBubbleWidth;
                mLayoutParams.height = mBubbleHeight;
                getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);

                if (mCallback != null) {
                    mCallback.onBubbleStretchOrShrinkEnd();
                }
            }
        });
        shrinkAnimator.setDuration(400);
        return shrinkAnimator;
    }

    /**
     * 回滚位置。
     */
    private void rollbackLocation(ValueAnimator animation, int sourceX, int sourceY, WindowManager.LayoutParams layoutParams) {
        // 位置矫正
        float dx = (mBeforeLocation.x - sourceX) * animation.getAnimatedFraction();
        // Example: a window at sourceY 300 and mBeforeLocation.y 100, at fraction 0.5, gives dy =
        // (100 - 300) * 0.5 = -100, so y becomes 200.
        float dy = (mBeforeLocation.y - sourceY) * animation.getAnimatedFraction();

        layoutParams.x = (int) (sourceX + dx);
        layoutParams.y = (int) (sourceY + dy);
    }

    private void correctSourceLocation(int edge, IconViewInterface target, Point point, int sourceWidth, int sourceHeight, int screenWindowWidth) {
        // Orientation is read from the current activity; any value other than portrait or
        // landscape leaves point unchanged.
        int ori = DeviceUtils.getOrientation(getCurrentActivity());
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            correctPortraitLocation(edge, target, point, sourceWidth, sourceHeight, screenWindowWidth);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            correctLandscapeLocation(edge, target, point, sourceWidth, sourceHeight, screenWindowWidth);
        }
    }


    private void correctPortraitLocation(int edge, IconViewInterface target, Point point, int sourceWidth, int sourceHeight, int screenWindowWidth) {
        switch (edge) {
            case 0:
            case 1:
                // Edge 1 keeps x unless the bubble would run past the right side. Example: width
                // 1080px, margin 14, bubble width 278, x 900 gives 900 + 278 + 14 = 1192 > 1080,
                // so x becomes 788. Edge 0 pins x to the margin.
                if (edge == 1) {
                    if (point.x + mBubbleWidth + mBubbleMargin > screenWindowWidth) {
                        point.x = screenWindowWidth - mBubbleMargin - mBubbleWidth;
                    }
                } else if (edge == 0) {
                    point.x = mBubbleMargin;
                }
                // Centers the bubble vertically on the old icon. Example: sourceHeight 88 and
                // bubble height 104 give y + (44 - 52) = y - 8.
                point.y = (int) (point.y + (sourceHeight / 2f - mBubbleHeight / 2f));
                break;
            case 2:

                // Without a touch strategy, the point cannot be snapped, so it stays at the source
                // and the window grows in place.
                if (target.getIconViewTouchStrategy() == null) {
                    // 当前还没有赋值
                    return;
                }
                // 将先前 Icon 位置强制归位到 Edge
                target.getIconViewTouchStrategy().forceCorrectLocation(target.getIconView(), point);
                // Moves the bubble one margin away from the edge the strategy snapped it to.
                point.y += mBubbleMargin;
                if (point.x + mBubbleWidth + mBubbleMargin > screenWindowWidth) {
                    point.x = screenWindowWidth - mBubbleMargin - mBubbleWidth;
                } else {
                    // 说明在中间 , 需要加上
                    point.x = (int) (point.x + (sourceWidth / 2f - mBubbleHeight / 2f));
                }

                break;

            default:
                break;
        }
    }

    private void correctLandscapeLocation(int edge, IconViewInterface target, Point point, int sourceWidth, int sourceHeight, int screenWindowWidth) {
        switch (edge) {
            case 0:
                if (target.getIconViewTouchStrategy() == null) {
                    // 当前还没有赋值
                    return;
                }
                // 将先前 Icon 位置强制归位到 Edge
                target.getIconViewTouchStrategy().forceCorrectLocation(target.getIconView(), point);
                // Clamps a negative snapped x to the screen before adding the margin.
                if (point.x < 0) {
                    point.x = 0;
                }

                point.x += mBubbleMargin;
                point.y = (int) (point.y + (sourceHeight / 2f - mBubbleHeight / 2f));

                break;
            case 1:
                // Always places the bubble one margin from the right side of the screen window,
                // whatever the source x.
                point.x = screenWindowWidth - mBubbleMargin - mBubbleWidth;
                point.y = (int) (point.y + (sourceHeight / 2f - mBubbleHeight / 2f));
                break;
            case 2:
                if (point.x + mBubbleWidth + mBubbleMargin > screenWindowWidth) {
                    point.x = screenWindowWidth - mBubbleMargin - mBubbleWidth;
                } else {
                    point.x = (int) (point.x + (sourceWidth / 2f - mBubbleHeight / 2f));
                }
                // Pins the bubble one margin below the top.
                point.y = mBubbleMargin;
                break;
            default:
                break;
        }
    }

    /**
     * Linear interpolation written into the window parameters only; the caller must call
     * updateViewLayout. Example: from 88 to 104 at fraction 0.25 gives 88 + 4 = 92.
     */
    private void enlargeIconViewSize(IconViewInterface target, ValueAnimator animation, final int sourceWidth, final int sourceHeight, final int targetWidth, final int targetHeight, WindowManager.LayoutParams layoutParams) {
        float dWidth = (targetWidth - sourceWidth) * animation.getAnimatedFraction();
        float dHeight = (targetHeight - sourceHeight) * animation.getAnimatedFraction();

        int width = (int) (dWidth + sourceWidth);
        int height = (int) (dHeight + sourceHeight);

        layoutParams.width = width;
        layoutParams.height = height;
    }

    /**
     * Same interpolation as enlargeIconViewSize but for a child view; it works in both directions,
     * and setLayoutParams applies the result each frame.
     */
    private void enlargeIconBallSize(View target, ValueAnimator animation, int sourceW, int sourceH, int targetW, int targetH) {
        float dWidth = (targetW - sourceW) * animation.getAnimatedFraction();
        float dHeight = (targetH - sourceH) * animation.getAnimatedFraction();

        int width = (int) (dWidth + sourceW);
        int height = (int) (dHeight + sourceH);

        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Logs on every animation frame.
        Logger.d(TAG, "width : " + layoutParams.width + " , height : " + layoutParams.height);
        target.setLayoutParams(layoutParams);
    }


    /**
     * Edges 0 to 2 slide linearly from the source to the target; any other edge leaves x and y
     * untouched, so the window grows without moving.
     */
    private void modifyLocation(ValueAnimator animation, final int targetX, final int targetY, final int edge, final int sourceX, final int sourceY, WindowManager.LayoutParams layoutParams) {
        switch (edge) {
            case 0:
            case 1:
            case 2:
                float dx = animation.getAnimatedFraction() * (targetX - sourceX);
                float dy = animation.getAnimatedFraction() * (targetY - sourceY);
                int x = (int) (sourceX + dx);
                int y = (int) (sourceY + dy);

                layoutParams.x = x;
                layoutParams.y = y;
                break;
            default:
                break;
        }
    }

    @Override
    public void clearAnimator(final IconViewInterface target) {
        // Starts the hide sequence without checking mIsAnimatorRunning, so it can overlap a
        // running show.
        startHideBubbleAnimator(target);
    }

    @Override
    public void reset(IconViewInterface target) {
        // Writes rest sizes directly into the existing LayoutParams objects of the ball's
        // container and the ball, without calling setLayoutParams.
        ViewParent toolbarViewContainer = target.getIconBall().getParent();
        if (toolbarViewContainer instanceof ViewGroup) {
            ViewGroup.LayoutParams layoutParams = ((ViewGroup) toolbarViewContainer).getLayoutParams();
            layoutParams.width = mBubbleSourceSize;
            layoutParams.height = mBubbleSourceSize;
        }
        ViewGroup.LayoutParams layoutParams = target.getIconBall().getLayoutParams();
        layoutParams.width = mBubbleBallSourceSize;
        layoutParams.height = mBubbleBallSourceSize;
    }

    @Override
    public boolean isAnimatorRunning() {
        return mIsAnimatorRunning;
    }

    private Activity getCurrentActivity() {
        return YSDKSystem.getInstance().getActivity();
    }

    private WindowManager getWindowManager() {
        // Looked up again on each call, so frames go to whichever activity YSDKSystem reports as
        // current at that moment.
        return getCurrentActivity().getWindowManager();
    }
}
