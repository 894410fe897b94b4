/*
 * Inflates a result-window layout and plays a timed entry sequence on three of its child views as
 * soon as it is built. dismiss plays a matching exit sequence and reports its end through the
 * caller's listener. A failed inflate leaves every child null, so both animation paths return
 * early. All timings are in milliseconds from the start of the animation.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.libware.animation.Rotate3dAnimation;
import com.tencent.ysdk.libware.util.DisplayUtil;

public class FloatingAlertView extends RelativeLayout {
    public volatile boolean animating = false;

    /**
     * These sizes are static, so every construction overwrites them for all instances. They are
     * set only after a successful inflate.
     */
    public static int alertWidth;
    public static int alertHeight;

    public FloatingAlertView(Context context) {
        super(context);
        // Ids must be loaded before the inflate below, which reads resultWindowLayoutId.
        ResultWindowResIds.loadResourceIds(context.getResources(),
                context.getPackageName());
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(ResultWindowResIds.resultWindowLayoutId, this);
        } catch (Throwable e) {
            // inflated is already true from its field initializer, which runs before this body, so
            // only this path can clear it.
            inflated = false;
            return;
        }

        alertWidth = DisplayUtil.dip2px(getContext(), 195);
        alertHeight = DisplayUtil.dip2px(getContext(), 210);
        iconSize = DisplayUtil.dip2px(getContext(), 100);

        pulseView = findViewById(ResultWindowResIds.resultContentId);
        titleView = (TextView) findViewById(ResultWindowResIds.memFreeTipsId);
        messageView = (TextView) findViewById(ResultWindowResIds.speedupTipsId);
        container = findViewById(ResultWindowResIds.flashLineId);
        iconView = (ImageView) findViewById(ResultWindowResIds.rocketIconId);
        playEnterAnimation();
    }

    public void setMessage(final CharSequence msg) {
        // A null message leaves the current text in place, unlike setTitle, which hides the title
        // on null.
        if (messageView != null && msg != null) {
            messageView.setText(msg);
        }
    }

    public void setTitle(final CharSequence title) {
        if (titleView == null) {
            return;
        }
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * The listener goes on the container's 700 ms exit set only. The pulse and icon collapse in
     * 400 ms, so all three have finished by the time the listener fires.
     */
    public void dismiss(Animation.AnimationListener listener) {
        if (container == null || pulseView == null || iconView == null) {
            return;
        }

        container.startAnimation(createExitAnimation(listener));
        pulseView.startAnimation(createHideAnimation());
        iconView.startAnimation(createHideAnimation());
    }

    private void playEnterAnimation() {
        if (!inflated) {
            return;
        }
        // Entry timeline: the container flashes during 0–700, the pulse grows during 300–700, and
        // the icon turns during 700–1300.
        container.startAnimation(createEnterAnimation());
        pulseView.startAnimation(createPulseAnimation());
        iconView.startAnimation(createIconAnimation());
    }

    /**
     * The container scales up from nothing about its centre while fading in over 0–300, then fades
     * back to 0 over 300–700. fillAfter on the set keeps it invisible afterwards.
     */
    private Animation createEnterAnimation() {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);

        final AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setFillAfter(true);
        alphaIn.setDuration(300);

        final AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
        alphaOut.setFillAfter(true);
        alphaOut.setStartOffset(300);
        alphaOut.setDuration(400);


        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaIn);
        animationSet.addAnimation(alphaOut);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    private Animation createPulseAnimation()
    {
        // Only the vertical scale changes, from 0 to 1 about the centre, so the view stretches
        // open from a line over 300–700 ms while the container fades out.
        final ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setStartOffset(300);
        animation.setDuration(400);

        return animation;
    }

    private Animation createIconAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        // Pivots on iconSize/2 in both axes, the centre of a 100 dp square. The three steps chain
        // without gaps: 700–1100, 1100–1200 and 1200–1300 ms.
        Rotate3dAnimation rotate = new Rotate3dAnimation(-90, 20, (iconSize / 2.0f), (iconSize/ 2.0f), 0, false);
        rotate.setAxis(Rotate3dAnimation.Axis.Y);
        rotate.setStartOffset(700);
        rotate.setDuration(400);
        rotate.setFillAfter(true);

        Rotate3dAnimation shake = new Rotate3dAnimation(20, 0, (iconSize / 2.0f), (iconSize/ 2.0f), 0, false);
        shake.setAxis(Rotate3dAnimation.Axis.Y);
        shake.setStartOffset(1100);
        shake.setDuration(100);
        shake.setFillAfter(true);

        Rotate3dAnimation shake1 = new Rotate3dAnimation(0, -20, (iconSize / 2.0f), (iconSize/ 2.0f), 0, false);
        shake1.setAxis(Rotate3dAnimation.Axis.Y);
        shake1.setStartOffset(1200);
        shake1.setDuration(100);
        shake1.setFillAfter(true);

        animationSet.addAnimation(rotate);
        animationSet.addAnimation(shake);
        animationSet.addAnimation(shake1);

        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * The first fade goes from 0 to 1 over 0–300, which matches the invisible state the entry set
     * leaves the container in. It then shrinks to its centre and fades out together over 300–700,
     * after which the listener fires.
     */
    private Animation createExitAnimation(Animation.AnimationListener listener) {
        //fade out
        final AnimationSet animationSet = new AnimationSet(true);

        //alpha in
        final AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setFillAfter(true);
        alphaIn.setDuration(300);

        //scale out
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);

        //alpha out
        final AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
        alphaOut.setStartOffset(300);
        alphaOut.setFillAfter(true);
        alphaOut.setDuration(400);

        animationSet.addAnimation(alphaIn);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaOut);

        animationSet.setAnimationListener(listener);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    private Animation createHideAnimation() {
        // collapse vertically
        final ScaleAnimation animation = new ScaleAnimation(1, 1, 1, 0,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(400);

        return animation;
    }

    /**
     * Declared after the methods but initialised before the constructor body runs, so
     * playEnterAnimation sees true unless inflation failed.
     */
    private boolean inflated = true;

    private View container;
    private View pulseView;
    private ImageView iconView;
    private int iconSize;
    private TextView titleView;
    private TextView messageView;
}
