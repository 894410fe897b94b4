/*
 * Implements a floating icon view that shows a ball image, a single red dot placed by the current
 * edge value, and timed alpha, rotation, hide and pop-show effects. The constructor inflates the
 * layout, then sizes the ball from the FloatMenu icon size or from the layout's own params. Timed
 * actions are posted to mUiHandler, which runs on a looper from YSDKSystem. The injected hide and
 * pop-show animators do the edge movement, and either may be null. Touches are intercepted in
 * dispatchTouchEvent, which cancels running effects and pending timers before handing the event to
 * the touch strategy.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.libware.util.FloatingWindowAnimatorUtils;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;

public class IconView extends LinearLayout implements IconViewInterface {
	private static final String TAG = "YSDK_ICON_VIEW";

	private static final String UI_LAYOUT_ICON_VIEW = "com_tencent_ysdk_icon_icon_view";
	private static final String UI_ID_ICON_VIEW = "com_tencent_ysdk_icon_icon_layout";
	private static final String UI_ID_ICON = "com_tencent_ysdk_icon_icon";
	private static final String UI_ID_RED_LEFT = "com_tencent_ysdk_icon_icon_redl";
	private static final String UI_ID_RED_RIGHT = "com_tencent_ysdk_icon_icon_redr";
	private static final String UI_ID_RED_UP = "com_tencent_ysdk_icon_icon_redu";
	private static final String UI_ID_RED_DOWN = "com_tencent_ysdk_icon_icon_redd";

	/**
	 * A delay of zero still queues the shadow message, so it runs on a later pass of the handler's
	 * looper rather than inside the caller.
	 */
	private static final int TIME_DELAY_SHADOW_ICON = 0;
	private static final long TIME_DELAY_HIDE_ICON = 300L;
	private static final long TIME_SHOW_HIDE_ICON = 300L;
	private static final long TIME_ICON_MOVE = 800L;
	private static final long TIME_FADE_ICON = 300L;
	private static final long TIME_START_MOVE_ICON = 300L;
	private static final long TIME_START_POP_DELAY_ICON = 200L;
	private static final long TIME_ENTER_SHOW_ICON_DELAY_ICON = 500L;

	/**
	 * Each code maps to one branch of mUiHandler.handleMessage, and the codes must stay distinct
	 * because removeMessages clears them by value.
	 */
	private static final int MSG_ICON_CHANGE_ICON_WINDOW_SHADOW = 1;
	private static final int MSG_ICON_CHANGE_ICON_WINDOW_HIDE = -1;
	private static final int MSG_FADE_ICON = 448;
	private static final int MSG_POP_SHOW_ICON = 896;
	private static final int MSG_ENTER_SHOW_ICON = 1792;


	private View mLayout;
	private ImageView mBallView;

	/**
	 * Only the values 0, 2 and 3 get special handling in updateRedPoint, and any other value is
	 * handled like 1.
	 */
	private int mEdge = 0;

	private ImageView mRedViewL;
	private ImageView mRedViewR;
	private ImageView mRedViewU;
	private ImageView mRedViewD;

	/**
	 * Ensures only one fade-in animator is started per drag. onTouchMove sets it and onTouchUp
	 * resets it.
	 */
	private boolean isStartShowMoveAnimator;
	private Animator startMoveIconAlphaAnimator;
	private int[] iconLocation = new int[2];

	private IconViewTouchStrategy mTouchStrategy;
	private YSDKThreadManager mThreadManager;

	@Nullable
	private IHideIconViewAnimator mHideIconViewAnimator;
	private IPopShowIconViewAnimator popShowIconViewAnimator;

    private Animation mIconMovingAnim;
    private Bitmap mIconCache;
    private boolean isNeedBallMovingAnim = false;

	private int mViewWidth;
	private int mViewHeight;

	/**
	 * Every delayed action runs on this looper. onDestroy and ACTION_DOWN remove only the shadow
	 * and hide messages.
	 */
	private Handler mUiHandler = new Handler(YSDKSystem.getInstance().getLooper(0)) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_ICON_CHANGE_ICON_WINDOW_SHADOW:
					shadowIcon();
					break;
				case MSG_ICON_CHANGE_ICON_WINDOW_HIDE:
					Object obj = msg.obj;
					if (obj instanceof IconViewInterface) {
						IconViewInterface iconViewInterface = (IconViewInterface) obj;
						hideIcon(iconViewInterface);
					}
					break;
				case MSG_FADE_ICON:
					performFade();
					break;
				case MSG_POP_SHOW_ICON:
					performPopShow();
					break;
				case MSG_ENTER_SHOW_ICON:
					performEnterShow();
					break;
				default:
					break;
			}
		}
	};

	public IconView(Context context, IconViewTouchStrategy touchStrategy) {
		super(context);
		mThreadManager = YSDKThreadManager.getInstance();

		mTouchStrategy = touchStrategy;
		LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_ICON_VIEW), this);
		mLayout = findViewById(Res.id(UI_ID_ICON_VIEW));
		mBallView = findViewById(Res.id(UI_ID_ICON));
		mRedViewL = findViewById(Res.id(UI_ID_RED_LEFT));
		mRedViewR = findViewById(Res.id(UI_ID_RED_RIGHT));
		mRedViewU = findViewById(Res.id(UI_ID_RED_UP));
		mRedViewD = findViewById(Res.id(UI_ID_RED_DOWN));

		// By default the size comes from the inflated layout params. It is replaced only when both
		// FloatMenu sizes are positive, and those values are converted from dip to px.
		mViewWidth = mLayout.getLayoutParams().width;
		mViewHeight = mLayout.getLayoutParams().height;

		int iconSizeWidth = FloatMenu.getMenuInstance().getIconSizeWidth();
		int iconSizeHeight = FloatMenu.getMenuInstance().getIconSizeHeight();
		if (iconSizeWidth > 0 && iconSizeHeight > 0) {
			mViewWidth = ViewUtils.dip2px(getContext(), iconSizeWidth);
			mViewHeight = ViewUtils.dip2px(getContext(), iconSizeHeight);
		}

		// getLayoutParams returns the live params object, so changing its fields resizes the
		// layout and the ball on the next layout pass.
		ViewGroup.LayoutParams layoutParams = mLayout.getLayoutParams();
		layoutParams.width = mViewWidth;
		layoutParams.height = mViewHeight;

		ViewGroup.LayoutParams layoutParamsBall = mBallView.getLayoutParams();
		layoutParamsBall.width = mViewWidth;
		layoutParamsBall.height = mViewHeight;

		initIconMovingAnim();
	}

	/**
	 * 设置icon隐藏动画
	 *
	 * @param iconViewAnimator 动画
	 */
	@Override
	public void setHideIconViewAnimator(IHideIconViewAnimator iconViewAnimator) {
		mHideIconViewAnimator = iconViewAnimator;
	}

	/**
	 * 设置icon Edge
	 *
	 * @param edge icon Edge
	 */
	@Override
	public void setEdge(int edge) {
		mEdge = edge;
	}

	@Override
	public int getEdge() {
		return mEdge;
	}

	@Override
	public int getLayoutViewWidth() {
		return mViewWidth;
	}

	@Override
	public int getLayoutViewHeight() {
		return mViewHeight;
	}


	/**
	 * 更新触点显示
	 *
	 * @param showRedPoint 是否显示触点
	 */
	@Override
	public void updateViewContent(boolean showRedPoint) {
		// When showRedPoint is false, all four dots are hidden. Otherwise exactly one dot is
		// shown, chosen by mEdge.
		if (!showRedPoint) {
			mRedViewR.setVisibility(INVISIBLE);
			mRedViewL.setVisibility(INVISIBLE);
			mRedViewU.setVisibility(INVISIBLE);
			mRedViewD.setVisibility(INVISIBLE);
		} else {
			updateRedPoint();
		}
	}

	/**
	 * 根据Edge 显示触点
	 */
	private void updateRedPoint() {
		// Edge 2 shows the down dot, edge 3 shows the up dot, and edge 0 shows the right dot. Any
		// other edge shows the left dot.
		if (mEdge == 2 || mEdge == 3) {
			mRedViewR.setVisibility(INVISIBLE);
			mRedViewL.setVisibility(INVISIBLE);
			if (mEdge == 2) {
				mRedViewU.setVisibility(INVISIBLE);
				mRedViewD.setVisibility(VISIBLE);
			} else {
				mRedViewD.setVisibility(INVISIBLE);
				mRedViewU.setVisibility(VISIBLE);
			}
		} else {
			mRedViewU.setVisibility(INVISIBLE);
			if (mEdge == 0) {
				mRedViewL.setVisibility(INVISIBLE);
				mRedViewD.setVisibility(INVISIBLE);
				mRedViewR.setVisibility(VISIBLE);
			} else {
				mRedViewR.setVisibility(INVISIBLE);
				mRedViewD.setVisibility(INVISIBLE);
				mRedViewL.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void updateIconImage(Bitmap bitmap) {
		// A null bitmap is logged and ignored, and passing the same bitmap reference again skips
		// the redraw.
		if (null == bitmap) {
			Logger.e(TAG, "Icon bitmap is Empty can`t update");
			return;
		}

        if (mIconCache != null) {
            if (mIconCache == bitmap) {
                return;
            }
        }
        mIconCache = bitmap;

        updateIconOnUIThread();
	}

    private void updateIconOnUIThread() {
        try {
            // On the main thread the image is set directly. Otherwise it is posted, and the
            // Runnable reads mIconCache when it runs, so the latest cached bitmap wins.
            if (Looper.myLooper() == Looper.getMainLooper()) {
				mBallView.setImageBitmap(mIconCache);
            } else {
                mThreadManager.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
						mBallView.setImageBitmap(mIconCache);
                    }
                });
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

	/**
	 * 停止所有图标动画
	 */
	@Override
	public void clearViewAnimation() {
		// Removes the ball's view animation, such as the rotation or shadow, and cancels both
		// injected animators when they are set.
		mBallView.clearAnimation();
		if (mHideIconViewAnimator != null) {
			mHideIconViewAnimator.cancel();
		}
		if (popShowIconViewAnimator != null) {
			popShowIconViewAnimator.cancel();
		}
	}

	@Override
	public void clearIconLayoutAnimation() {
		// The layout animation is cleared only once it has started, so one that is set but not yet
		// running is left in place.
		if (null != mLayout.getAnimation() && mLayout.getAnimation().hasStarted()) {
			mLayout.clearAnimation();
		}
	}

	@Override
	public View getIconView() {
		return this;
	}

	@Override
	public View getIconBall() {
		return mBallView;
	}

	/**
	 * 开始改变图标为半透明动画
	 */
	@Override
	public void startShadowIcon() {
		mUiHandler.sendEmptyMessageDelayed(MSG_ICON_CHANGE_ICON_WINDOW_SHADOW, TIME_DELAY_SHADOW_ICON);
	}

	/**
	 * 隐藏/显示图标，隐藏到屏幕边缘
	 *
	 * @param isNeedDelay isNeedDelay
	 * @param iconView    iconView
	 */
	@Override
	public void moveToEdge(boolean isNeedDelay, IconViewInterface iconView) {
		Message msg = Message.obtain();
		msg.what = MSG_ICON_CHANGE_ICON_WINDOW_HIDE;
		msg.obj = iconView;
		// With a delay the edge hide starts after 300 ms, and ACTION_DOWN can still cancel it
		// during that time.
		if (isNeedDelay) {
			mUiHandler.sendMessageDelayed(msg, TIME_DELAY_HIDE_ICON);
		} else {
			mUiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_SHADOW);
		mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_HIDE);
	}

	@Override
	public IconViewTouchStrategy getIconViewTouchStrategy() {
		return mTouchStrategy;
	}

	/**
	 * 淡出到屏幕边缘
	 */
	@Override
	public void fade() {
		Message msg = Message.obtain();
		msg.what = MSG_FADE_ICON;
		// dispatchMessage calls handleMessage on the calling thread at once, so the fade starts
		// immediately instead of being queued on the looper.
		mUiHandler.dispatchMessage(msg);
	}

	/**
	 * 从边缘弹出到指定位置
	 */
	@Override
	public void popShow() {
		Message msg = Message.obtain();
		msg.what = MSG_POP_SHOW_ICON;
		// popShow waits 200 ms and enter waits 500 ms, and both end in performPopShow.
		mUiHandler.sendMessageDelayed(msg, TIME_START_POP_DELAY_ICON);
	}

	@Override
	public void enter() {
		Logger.d(TAG, "enter");
		Message msg = Message.obtain();
		msg.what = MSG_ENTER_SHOW_ICON;
		mUiHandler.sendMessageDelayed(msg, TIME_ENTER_SHOW_ICON_DELAY_ICON);
	}

	@Override
	public void setPopShowIconAnimator(IPopShowIconViewAnimator iPopShowIconViewAnimator) {
		popShowIconViewAnimator = iPopShowIconViewAnimator;
	}

	/**
	 * 开始移动时图标由半透明渐变为不透明
	 */
	@Override
	public void onTouchMove() {
		if (isStartShowMoveAnimator) {
			return;
		}
		try {
			isStartShowMoveAnimator = true;
			// Fades the whole view from 0.35 to 1.0 over 300 ms. If an IllegalArgumentException is
			// thrown, the flag stays true until onTouchUp, so no retry happens during that drag.
			startMoveIconAlphaAnimator = FloatingWindowAnimatorUtils.getAlphaAnimator(this,
					0.35F, 1.0F);
			startMoveIconAlphaAnimator.setDuration(TIME_START_MOVE_ICON);
			startMoveIconAlphaAnimator.start();
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onTouchUp() {
		isStartShowMoveAnimator = false;
		if (null != startMoveIconAlphaAnimator && startMoveIconAlphaAnimator.isRunning()) {
			startMoveIconAlphaAnimator.cancel();
		}
	}

	@Override
	@IconViewMode
	public int getCurrentIconViewMode() {
		// This implementation always reports normal mode.
		return IconViewMode.NORMAL_MODE;
	}

	/**
	 * 将触摸事件交给触摸策略处理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch first stops the hide and pop-show animators and restores full alpha, so the
		// user drags a visible icon.
		if (mHideIconViewAnimator != null) {
			mHideIconViewAnimator.clearAnimator(this);
			setAlpha(1f);
		}
		if (this.popShowIconViewAnimator != null) {
			this.popShowIconViewAnimator.cancel();
		}
		if (mTouchStrategy != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
                    if (isNeedBallMovingAnim) {
                        mBallView.startAnimation(this.mIconMovingAnim);
                    }
					// Removing the pending shadow and hide messages stops a scheduled edge hide
					// from firing in the middle of a drag.
					mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_SHADOW);
					mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_HIDE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					clearViewAnimation();
					break;
				default:
					break;
			}
			// The strategy receives mLayout, not this view, as the target of the event.
			mTouchStrategy.handleTouchEvent(mLayout, ev);
		}
		// Returning true without calling super consumes every event, so child views never receive
		// touches.
		return true;
	}

	private void performFade() {
		this.getLocationInWindow(iconLocation);
		// Fades the view's alpha property from 0.35 to 0 over 300 ms. 0.35 is the same level that
		// onTouchMove starts from.
		ValueAnimator startFadeAlphaAnimator = ObjectAnimator.ofFloat(this,
				ALPHA, 0.35F, 0.0F);
		startFadeAlphaAnimator.setDuration(TIME_FADE_ICON);
		startFadeAlphaAnimator.start();
	}

	private void performPopShow() {
		try {
			// If popShow throws an IllegalArgumentException, the trace is printed and the animator
			// is cancelled so it does not stay half-run.
			if (popShowIconViewAnimator != null) {
				popShowIconViewAnimator.popShow(mEdge, this);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			if (popShowIconViewAnimator != null) {
				popShowIconViewAnimator.cancel();
			}
		}
	}

	private void performEnterShow() {
		performPopShow();
	}

	private void initIconMovingAnim() {
        if (mIconMovingAnim == null) {
            // Rotates from 359 to 0 degrees around the ball's centre, one counter-clockwise turn
            // every 800 ms, repeating until clearAnimation is called.
            mIconMovingAnim = new RotateAnimation(359.0F,
                    0.0F,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5F,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5F);
            mIconMovingAnim.setInterpolator(new LinearInterpolator());
            mIconMovingAnim.setDuration(800L);
            mIconMovingAnim.setRepeatCount(Animation.INFINITE);
        }
    }

	private void shadowIcon() {
		// A view Animation that changes how the ball is drawn, from 1 to 0.5 over 300 ms.
		// fillAfter keeps it half-transparent until the animation is cleared.
		AlphaAnimation shadowAlphaAnimator = new AlphaAnimation(1, 0.5F);
		shadowAlphaAnimator.setDuration(TIME_SHOW_HIDE_ICON);
		shadowAlphaAnimator.setFillAfter(true);
		mBallView.startAnimation(shadowAlphaAnimator);
	}

	private void hideIcon(IconViewInterface iconViewInterface) {
		// Resets the ball's alpha property to full before the edge animator moves the icon by
		// mEdge.
		mBallView.setAlpha(1.0f);
		Logger.d(TAG, "hideIcon edge : " + mEdge);
		if (mHideIconViewAnimator != null) {
			mHideIconViewAnimator.startValueAnimatorByEdge(mEdge, iconViewInterface);
		}
	}

}
