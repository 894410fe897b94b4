/*
 * Shows the draggable floating icon and drives its touch, snap and hide behaviour through the
 * window manager. Touches reach onInterceptTouchEvent. A press starts a continuous spin and
 * cancels pending fade and slide messages. A drag past 12 pixels moves the window. A release snaps
 * the window to the nearer screen side, then queues a fade after 3 seconds and a partial slide
 * past the edge, either after 10 seconds or at once. A click on the image instead plays one quick
 * turn and then asks FloatWindowManager to swap this icon for the float window.
 * setWindowLayoutParams must be called before any drag, snap or red dot refresh, since those read
 * or write the stored params.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.util.DisplayUtil;
import com.tencent.ysdk.module.icon.impl.FloatWindowManager;

public class FloatIconView extends LinearLayout implements View.OnClickListener {

    public ImageView iconImage;
    public volatile boolean active = false;
    /**
     * Static, so it holds the size of the most recently built icon's container, shared by all
     * instances.
     */
    public static int iconWidth;
    public static int iconHeight;

    /**
     * Cached status bar height in pixels; 0 means it has not been found yet and triggers another
     * lookup.
     */
    private static int statusBarHeight;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    // 悬浮球所在的布局容器
    private View layoutView;

    // 悬浮球（海豚）上的红色气泡（消息提示）
    private ImageView redDotLeft;
    private ImageView redDotRight;

    /**
     * Last touch position in screen pixels, with rawY measured from below the status bar.
     */
    private float rawX;
    private float rawY;
    /**
     * Touch point at press time relative to this view; subtracting it from raw coordinates keeps
     * the grabbed point under the finger.
     */
    private float downX;
    private float downY;
    /**
     * Screen position of the press, used to tell a drag from a tap and to find the direction of
     * the final move.
     */
    private float downRawX;
    private float downRawY;

    private boolean moving;

    private Animation spinAnimation;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(YsdkCore.getInstance().getLooper(0)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // 隐藏动画
                    slideToEdge();
                    break;
                case 1:
                    fadeOut();
                    break;
                default:
                    break;
            }
        }
    };

    public FloatIconView(Context context) {
        super(context);

        //获取资源ID
        IconResIds.loadResourceIds(context.getResources(), context.getPackageName());

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(IconResIds.iconLayoutId, this);

        layoutView = findViewById(IconResIds.iconLayoutContainerId);

        // 获取控件
        iconImage = (ImageView) findViewById(IconResIds.iconId);
        redDotLeft = (ImageView) findViewById(IconResIds.redDotLeftId);
        redDotRight = (ImageView) findViewById(IconResIds.redDotRightId);
        iconImage.setOnClickListener(this);

        // Read from the container's layout params, so these are the sizes declared in the layout,
        // not measured ones.
        iconWidth = layoutView.getLayoutParams().width;
        iconHeight = layoutView.getLayoutParams().height;

        initSpinAnimation();
    }

    /**
     * 刷新红点位置
     */
    public void refreshRedPoint() {
        // The dot side only updates while IconDataHolder reports enabled; onClick turns that flag
        // off.
        if (IconDataHolder.getInstance().isEnabled()) {
            updateRedDotSide();
        }
    }

    private void initSpinAnimation() {
        if (spinAnimation == null) {
            // Turns from 359 to 0 degrees around the image centre, so it spins counter-clockwise,
            // one turn per 800 ms. Repeat count -1 keeps it running until stopSpinning clears it.
            spinAnimation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setDuration(800);
            spinAnimation.setRepeatCount(-1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        // The status bar height is subtracted so that y is measured from below the status bar.
        rawY = event.getRawY() - getStatusBarHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iconImage.startAnimation(spinAnimation);
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                // Cancelling both pending messages keeps a fade or slide from running while the
                // finger is down.
                handler.removeMessages(1);    // 按下时就移除半透明通知
                handler.removeMessages(-1);   // 按下时就移除隐藏动画
                // View.setAlpha(float) exists only from API 11, hence this version check and the
                // ones below.
                if (Build.VERSION.SDK_INT > 10) {
                    iconImage.setAlpha(1.0f);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Clears a held slide-off translation so the icon is drawn fully on screen again
                // while it is dragged.
                if (layoutView.getAnimation() != null) {
                    layoutView.clearAnimation();
                }
                if (isDragged()) {
                    updateDragPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                stopSpinning(); // 停止旋转

                if (isDragged()) {
                    updateDragPosition();
                }

                // 恢复半透明通知倒计时（3sec）
                scheduleHide();

                // 松手后吸边到屏幕的左边或右边
                int screenWidth = FloatWindowManager.getInstance().getScreenWidth();
                // rawX - downX is the window's left edge. With a 1080 px screen, rawX 900 and
                // downX 40, that gives 860 > 540, so the icon snaps right. A rawX of 1000 after a
                // press at downRawX 700 exceeds 1080 - 90 = 990 and moved right, so the icon hides
                // at once; a rawX of 900 hides it after 10 seconds.
                if (rawX - downX > screenWidth / 2) {   // 中点右边
                    snapToEdge(false);  // 要吸到右边
                    if (rawX > screenWidth - 90 && rawX > downRawX) {   // 如果快要滑出屏幕
                        hideDelayed(0); // 立刻隐藏
                        return true;    // 消费掉事件
                    }

                    hideDelayed(10 * 1000); // 延迟隐藏
                } else {  // 中点左边
                    snapToEdge(true);  // 要吸到左边
                    // A left edge below zero, e.g. rawX 20 with downX 40 giving -20, means the
                    // icon was pushed past the left side, so it hides at once.
                    if (rawX - downX < 0) { // 如果快要滑出屏幕
                        hideDelayed(0); // 立刻隐藏
                        return true;    // 消费掉事件
                    }

                    hideDelayed(10 * 1000); // 延迟隐藏
                }
                break;
            default:
                break;
        }
        // Every path that does not return early returns the superclass onTouchEvent result for
        // this event.
        return super.onTouchEvent(event);
    }

    private boolean isDragged() {
        // Movement of up to 12 pixels on both axes counts as a tap; e.g. moving from x 100 to 110
        // stays a tap, while moving to 113 becomes a drag.
        return Math.abs(rawX - downRawX) > 12 || Math.abs(rawY - downRawY) > 12;
    }

    @Override
    public void onClick(View arg0) {
        // 更新公告红点
        IconDataHolder.getInstance().setEnabled(false);

        playClickAnimation();
    }

    public void setWindowLayoutParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    public int getLayoutX() {
        if (null != layoutParams)
            return layoutParams.x;
        else
            return 0;
    }

    /**
     * Before params are attached, y defaults to 92 dp converted to pixels for the current
     * activity, while x defaults to 0.
     */
    public int getLayoutY() {
        if (null != layoutParams)
            return layoutParams.y;
        else
            return DisplayUtil.dip2px(YsdkCore.getInstance().getActivity(), 92.0F);
    }

    private void updateDragPosition() {
        // The extra -60 on y is applied only while dragging; snapToEdge sets y without it.
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY) - 60;

        int screenWidth = FloatWindowManager.getInstance().getScreenWidth();
        // At either edge, with 90 px taken as the near-right limit, spinning stops only when the
        // moving flag is set.
        if (layoutParams.x <= 0 || layoutParams.x >= screenWidth - 90) {
            if (moving) {
                stopSpinning();
            }
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void stopSpinning() {
        iconImage.clearAnimation();
        moving = false;
    }

    public void snapToEdge(boolean toLeftEdge) {
        int screenWidth = FloatWindowManager.getInstance().getScreenWidth();

        if (toLeftEdge) { // 吸到左边
            layoutParams.x = 0;
        } else { // 吸到右边
            // A right snap sets x to the full screen width, not the width minus the icon size.
            layoutParams.x = screenWidth;
        }
        // Uses the last touch y, so the icon keeps its height on screen while x jumps to the
        // chosen side.
        layoutParams.y = (int) (rawY - downY);

        windowManager.updateViewLayout(this, layoutParams);
        if (Build.VERSION.SDK_INT > 10) {
            iconImage.setAlpha(1.0f);
        }
    }

    /**
     * 播放点击动画
     */
    private void playClickAnimation() {
        // A single 300 ms counter-clockwise turn; fillAfter holds the end state until the listener
        // swaps the windows.
        RotateAnimation rotateAnim = new RotateAnimation(359f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setRepeatCount(0);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs once the turn ends: the icon window is hidden first, then the float window
                // is shown.
                FloatWindowManager.getInstance().hideIconWindow();
                FloatWindowManager.getInstance().showFloatWindow(); // 打开悬浮窗
            }
        });
        iconImage.setAnimation(rotateAnim);
        iconImage.startAnimation(rotateAnim);
    }

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            // Looks up the platform's status_bar_height dimension. When it is missing, the cached
            // value stays 0 and the lookup repeats on the next call.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }

        return statusBarHeight;
    }

    /**
     * 更改公告提示红点位置（左右切换）
     */
    private void updateRedDotSide() {
        int screenWidth = FloatWindowManager.getInstance().getScreenWidth();
        // The icon is on the left half when x is below half the screen width; e.g. x 0 on a 1080
        // px screen shows the right dot, which faces the screen centre.
        boolean isSnappedToLeft = layoutParams.x < (screenWidth / 2);

        if (isSnappedToLeft) {
            redDotLeft.setVisibility(View.INVISIBLE);
            redDotRight.setVisibility(View.VISIBLE);
        } else {
            redDotLeft.setVisibility(View.VISIBLE);
            redDotRight.setVisibility(View.INVISIBLE);
        }
    }

    public void scheduleHide() {
        // Each call queues another fade message; a press clears all of them via removeMessages(1).
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    private void fadeOut() {
        AlphaAnimation animAlpha = new AlphaAnimation(1.0f, 0.5f);
        animAlpha.setDuration(300);
        animAlpha.setFillAfter(true);
        iconImage.startAnimation(animAlpha);
    }

    @SuppressLint("NewApi")
    public void hideDelayed(int delay) {
        // A delay of 0 or below posts the slide message at once instead of after a delay.
        if (delay > 0) {
            handler.sendEmptyMessageDelayed(-1, delay);
        } else {
            handler.sendEmptyMessage(-1);
        }
    }

    private void slideToEdge() {
        if (Build.VERSION.SDK_INT > 10) {
            iconImage.setAlpha(0.5f);
        }

        int screenWidth = FloatWindowManager.getInstance().getScreenWidth();
        // getLayoutX falls back to 0 when no params are set, so such an icon is treated as sitting
        // on the left.
        boolean isSnappedToLeft = getLayoutX() < (screenWidth / 2);
        // Moves the container 60% of its own width toward its edge, with a negative x for the
        // left. fillAfter holds it there until a drag clears it.
        Animation trananim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                isSnappedToLeft ? -0.6f : 0.6f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        trananim.setDuration(300);
        trananim.setFillAfter(true);

        trananim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restores full opacity once the slide finishes, while the container stays shifted
                // because of fillAfter.
                if (Build.VERSION.SDK_INT > 10) {
                    iconImage.setAlpha(1.0f);
                }
            }
        });
        layoutView.startAnimation(trananim);
    }
}
