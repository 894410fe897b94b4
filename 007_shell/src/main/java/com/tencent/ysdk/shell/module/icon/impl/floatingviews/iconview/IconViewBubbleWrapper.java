/*
 * Adds a single-line message view to an existing icon view and sends every other interface call
 * straight to that icon view. The message starts hidden, and setIconViewMsg shows or hides it.
 * getCurrentIconViewMode reads that visibility to report bubble or normal mode, so the mode
 * follows the last message set.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * The floating icon in bubble mode: the icon view with a message line beside the ball. Every
 * IconViewInterface call goes to the wrapped icon view.
 */
public class IconViewBubbleWrapper implements IconViewInterface {

    private final IconView mIconView;
    private final TextView mMsgView;

    public IconViewBubbleWrapper(IconView iconView) {
        mIconView = iconView;
        mMsgView = new TextView(iconView.getContext());
        mMsgView.setTextColor(IconViewConstants.ICON_VIEW_MSG_TEXT_COLOR);
        mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, IconViewConstants.MSG_TEXT_SIZE_SP);
        mMsgView.setBackgroundColor(IconViewConstants.BACKGROUND_COLOR);
        mMsgView.setGravity(Gravity.CENTER_VERTICAL);
        mMsgView.setSingleLine(true);
        mMsgView.setEllipsize(TextUtils.TruncateAt.END);
        // The same dp constant, converted to pixels for this context, pads both the left and the
        // right side of the text.
        int padding = ViewUtils.dip2px(iconView.getContext(), IconViewConstants.MSG_RIGHT_MARGIN_DP);
        mMsgView.setPadding(padding, 0, padding, 0);
        // Hidden at first, so the wrapper reports normal mode until a non-empty message arrives.
        mMsgView.setVisibility(View.GONE);
        // The message becomes a child of the wrapped icon view rather than a sibling. Zero width
        // with weight 1 gives it whatever space the view's other children leave along the layout's
        // orientation.
        iconView.addView(mMsgView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Shows msg beside the ball; an empty msg hides the line.
     */
    public void setIconViewMsg(String msg) {
        mMsgView.setText(msg);
        // TextUtils.isEmpty treats null like an empty string, so both hide the line.
        mMsgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setHideIconViewAnimator(IHideIconViewAnimator hideIconViewAnimator) {
        mIconView.setHideIconViewAnimator(hideIconViewAnimator);
    }

    @Override
    public void updateIconImage(Bitmap bitmap) {
        mIconView.updateIconImage(bitmap);
    }

    @Override
    public void updateViewContent(boolean isSupported) {
        mIconView.updateViewContent(isSupported);
    }

    @Override
    public void setEdge(int edge) {
        mIconView.setEdge(edge);
    }

    @Override
    public int getEdge() {
        return mIconView.getEdge();
    }

    @Override
    public int getLayoutViewWidth() {
        return mIconView.getLayoutViewWidth();
    }

    @Override
    public int getLayoutViewHeight() {
        return mIconView.getLayoutViewHeight();
    }

    @Override
    public void clearViewAnimation() {
        mIconView.clearViewAnimation();
    }

    @Override
    public void startShadowIcon() {
        mIconView.startShadowIcon();
    }

    @Override
    public void moveToEdge(boolean isAnimated, IconViewInterface iconViewInterface) {
        // The second argument is passed through unchanged, so a caller may hand in this wrapper
        // instead of the inner view.
        mIconView.moveToEdge(isAnimated, iconViewInterface);
    }

    @Override
    public void fade() {
        mIconView.fade();
    }

    @Override
    public void popShow() {
        mIconView.popShow();
    }

    @Override
    public void enter() {
        mIconView.enter();
    }

    @Override
    public void setPopShowIconAnimator(IPopShowIconViewAnimator popShowIconViewAnimator) {
        mIconView.setPopShowIconAnimator(popShowIconViewAnimator);
    }

    @Override
    public void onTouchMove() {
        mIconView.onTouchMove();
    }

    @Override
    public void onTouchUp() {
        mIconView.onTouchUp();
    }

    @Override
    public void clearIconLayoutAnimation() {
        mIconView.clearIconLayoutAnimation();
    }

    @Override
    public View getIconView() {
        return mIconView.getIconView();
    }

    @Override
    public View getIconBall() {
        return mIconView.getIconBall();
    }

    @Override
    public void onDestroy() {
        mIconView.onDestroy();
    }

    @Override
    public IconViewTouchStrategy getIconViewTouchStrategy() {
        return mIconView.getIconViewTouchStrategy();
    }

    @Override
    public int getCurrentIconViewMode() {
        // For example, setIconViewMsg("") makes the message GONE and this returns NORMAL_MODE; any
        // non-empty text makes it VISIBLE and this returns BUBBLE_MODE.
        return mMsgView.getVisibility() == View.VISIBLE ? IconViewMode.BUBBLE_MODE : IconViewMode.NORMAL_MODE;
    }
}
