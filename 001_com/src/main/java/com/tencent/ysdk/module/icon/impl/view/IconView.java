/*
 * The floating icon widget: a LinearLayout that inflates the icon image with four red-dot views
 * and routes every touch to a TouchStrategy. A touch down spins the image and cancels any pending
 * fade or edge hide; an up or cancel stops the spin and fades the image to half opacity. A Handler
 * on the YsdkManager looper runs the fade and the slide to the edge. The slide is delegated to an
 * optional EdgeAnimator, with redMode as the edge code, and touches are refused while that
 * animator runs.
 */
package com.tencent.ysdk.module.icon.impl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.YsdkManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.thread.TaskExecutor;
import com.tencent.ysdk.libware.ui.res.ResourceHelper;

public class IconView extends LinearLayout {

    private Bitmap iconBitmap;

    private View iconLayout;
    private ImageView iconImage;
    private ImageView redLeft;
    private ImageView redRight;
    private ImageView redUp;
    private ImageView redDown;

    private Animation rotateAnimation;

    /**
     * Doubles as the edge code passed to the EdgeAnimator in hideToEdge(), and also chooses which
     * red dot shows.
     */
    private int redMode = 0;

    /**
     * Taken from the image's layout params, so it is the declared layout size, not a measured one.
     */
    private int iconWidth;

    private int iconHeight;

    private TouchStrategy touchListener;

    private TaskExecutor executor;

    @Nullable
    private EdgeAnimator hideAnimator;

    /**
     * Message -1 starts the slide to the edge and 1 starts the fade; a touch down cancels both if
     * they have not run yet.
     */
    private Handler handler = new Handler(YsdkManager.getInstance().getLooper(0)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    hideToEdge();
                    break;
                case 1:
                    fadeOut();
                    break;
            }
        }
    };

    public IconView(Context context, TouchStrategy listener) {
        super(context);
        executor = TaskExecutor.getInstance();
        touchListener = listener;
        LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);
        iconLayout = findViewById(ResourceHelper.getId("com_tencent_ysdk_icon_icon_layout"));
        iconImage = findViewById(ResourceHelper.getId("com_tencent_ysdk_icon_icon"));
        redLeft = findViewById(ResourceHelper.getId("com_tencent_ysdk_icon_icon_redl"));
        redRight = findViewById(ResourceHelper.getId("com_tencent_ysdk_icon_icon_redr"));
        redUp = findViewById(ResourceHelper.getId("com_tencent_ysdk_icon_icon_redu"));
        redDown = findViewById(ResourceHelper.getId("com_tencent_ysdk_icon_icon_redd"));
        iconWidth = iconImage.getLayoutParams().width;
        iconHeight = iconImage.getLayoutParams().height;

        initRotateAnimation();
    }

    public void setHideAnimator(EdgeAnimator animator) {
        hideAnimator = animator;
    }

    public void setRedMode(int mode) {
        redMode = mode;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setRedDotVisible(boolean visible) {
        try {
            if (visible) {
                updateRedDot();
            } else {
                redRight.setVisibility(View.INVISIBLE);
                redLeft.setVisibility(View.INVISIBLE);
                redUp.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.exception("YSDK_ICON_VIEW", e);
        }
    }

    private void updateRedDot() {
        // 0 shows the right dot, 2 the bottom one, 3 the top one, and any other value the left
        // one. Read as TouchCallback edges, the dot sits opposite the edge the icon hides behind.
        if (redMode != 2 && redMode != 3) {
            redUp.setVisibility(View.INVISIBLE);
            if (redMode == 0) {
                redLeft.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                redRight.setVisibility(View.VISIBLE);
            } else {
                redRight.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                redLeft.setVisibility(View.VISIBLE);
            }
        } else {
            redRight.setVisibility(View.INVISIBLE);
            redLeft.setVisibility(View.INVISIBLE);
            if (redMode == 2) {
                redUp.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.VISIBLE);
            } else {
                redDown.setVisibility(View.INVISIBLE);
                redUp.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setIconBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.error("YSDK_ICON_VIEW", "Icon bitmap is Empty can`t update");
            return;
        }
        // The same instance is compared by reference, so a bitmap changed in place is not
        // reapplied.
        if (iconBitmap != null && iconBitmap == bitmap) {
            return;
        }

        iconBitmap = bitmap;

        applyIconBitmap();
    }

    private void applyIconBitmap() {
        try {
            // ImageView updates must run on the main thread, so calls from other threads post a
            // task instead. That task reads the field when it runs, so the latest bitmap wins.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                iconImage.setImageBitmap(iconBitmap);
            } else {
                executor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        iconImage.setImageBitmap(iconBitmap);
                    }
                });
            }
        } catch (Exception e) {
            Logger.exception("YSDK_ICON_VIEW", e);
        }
    }

    public void stopIconAnimation() {
        iconImage.clearAnimation();
    }

    public void stopRotation() {
        if (iconLayout.getAnimation() != null && iconLayout.getAnimation().hasStarted()) {
            iconLayout.clearAnimation();
        }
    }

    public void scheduleFade() {
        // Zero delay still goes through the handler queue, so the fade runs after the current
        // touch handling finishes.
        handler.sendEmptyMessageDelayed(1, 0);
    }

    public void scheduleHideToEdge(boolean delayed) {
        if (delayed) {
            handler.sendEmptyMessageDelayed(-1, 300);
        } else {
            handler.sendEmptyMessage(-1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 动画过程中，禁止触摸操作
        if (hideAnimator != null && hideAnimator.isAnimating()) {
            return false;
        }
        if (null != touchListener) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    stopRotation();
                    iconImage.startAnimation(rotateAnimation);
                    handler.removeMessages(1);
                    // Cancelling pending -1 and 1 keeps a hide or fade from firing during the new
                    // touch, and alpha goes back to fully opaque.
                    handler.removeMessages(-1);
                    iconImage.setAlpha(1.0f);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    stopIconAnimation();
                    scheduleFade();
                    break;
                }
            }
            // The strategy gets iconLayout, not this view, as the touched view; the event is
            // consumed even when no strategy is set.
            touchListener.onTouch(iconLayout, event);
        }
        return true;
    }

    private void initRotateAnimation() {
        if (rotateAnimation == null) {
            // Rotates from 359 to 0 degrees around the centre, so it turns counterclockwise, one
            // turn per 800 ms, repeating until cleared.
            rotateAnimation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(-1);
        }
    }

    private void fadeOut() {
        final AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.5f);
        fadeAnim.setDuration(300);
        // fillAfter keeps the image at half opacity after the 300 ms fade.
        fadeAnim.setFillAfter(true);
        iconImage.startAnimation(fadeAnim);
    }

    private void hideToEdge() {
        // Resets alpha before sliding; without an animator, nothing moves.
        iconImage.setAlpha(1.0f);
        Logger.info("YSDK_ICON_VIEW", "hideIcon edge : " + redMode);
        if (hideAnimator == null) {
            Logger.info("YSDK_ICON_VIEW", "hideIconViewAnimator should not be null");
            return;
        } else {
            hideAnimator.moveToEdge(redMode, this);
        }
    }


}
