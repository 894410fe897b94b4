/*
 * Draggable floating debug icon shown in its own window. On a press it records where the finger
 * sits inside the icon and starts a spin animation. Once the finger has moved more than MOVEMENT
 * pixels, the window follows the finger. On release the icon snaps to the left edge if it was
 * dragged, or otherwise performs a click, which opens the debug config panel. mParams is built
 * once in the constructor and changed in place. showDebugIconView must run before any touch,
 * because it sets the window manager that the move methods use.
 */
package com.tencent.ysdk.shell.module.debug.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;

public class DebugIconView extends LinearLayout implements View.OnClickListener {
	
	private static final String UI_LAYOUT_DEBUG_ICON_VIEW = "com_tencent_ysdk_debug_icon_view";
	
	private static final String UI_IMAGEVIEW_DEBUG_ICON_IMAGE = "com_tencent_ysdk_debug_icon_image";

	/**
	 * 记录系统状态栏的高度
	 */
	private static int sStatusBarHeight;

	/**
	 * 用于更新小悬浮球的位置
	 */
	private WindowManager mWindowManager;

	/**
	 * 小悬浮球的布局参数
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指按下时在小悬浮球的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮球的View上的纵坐标的值
	 */
	private float yInView;


	/**
	 * Distance in pixels on either axis that turns a tap into a drag.
	 */
	private static final int MOVEMENT = 12;

	/**
	 * Pixel offset subtracted from the y position on every drag update.
	 */
	private static final int DELTA_MOVEMENT = 60;

	private Animation mIconMovingAnim;

	private ImageView mIconView;

	private boolean mHasMoved;


	public DebugIconView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(
				Res.layout(UI_LAYOUT_DEBUG_ICON_VIEW), this);
		mIconView = (ImageView) findViewById(Res
				.id(UI_IMAGEVIEW_DEBUG_ICON_IMAGE));

		mParams = new WindowManager.LayoutParams(1000);
		mParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		mParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		mParams.format = PixelFormat.TRANSLUCENT;
		// START|TOP gravity makes x and y offsets from the top-left corner.
		mParams.gravity = Gravity.START | Gravity.TOP;
		// The window never takes focus, and touches outside it go to the windows beneath.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		setOnClickListener(this);

		initIconMovingAnim();

	}

	@Override
	public void onClick(View v) {
		DebugViewManager.getInstance().showDebugConfigView();
	}

	private void initIconMovingAnim() {
		if (mIconMovingAnim == null) {
			// Turns a full circle about the icon's centre every 800 ms at constant speed and
			// repeats until cleared.
			mIconMovingAnim = new RotateAnimation(359, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mIconMovingAnim.setInterpolator(new LinearInterpolator());
			mIconMovingAnim.setDuration(800);
			mIconMovingAnim.setRepeatCount(Animation.INFINITE);
		}
	}

	public void showDebugIconView() {
		mWindowManager = DebugViewManager.getInstance().getWindowManager();
		if (this.getParent() == null) {
			mWindowManager.addView(this, mParams);
		} else {
			mWindowManager.updateViewLayout(this, mParams);
		}
	}

	public void closeDebugIconView() {
		// Hidden before removal; after this, mWindowManager is null until showDebugIconView runs
		// again.
		this.setVisibility(View.GONE);
		if (mWindowManager != null) {
			mWindowManager.removeView(this);
		}

		mWindowManager = null;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		xInScreen = event.getRawX();
		// Subtracting the status bar height puts raw screen y on the same origin as the window's y
		// offset.
		yInScreen = event.getRawY() - getStatusBarHeight();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIconView.startAnimation(mIconMovingAnim);

				// The finger's offset inside the view is kept so the icon does not jump under the
				// finger while it is dragged.
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				yDownInScreen = event.getRawY() - getStatusBarHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				// With a press at (100,200), a move to (105,210) stays a tap because neither delta
				// exceeds 12, while (100,215) starts a drag.
				if (needUpdateViewPosition()) {
					updateViewPosition();
					mHasMoved = true;
				}
				break;
			case MotionEvent.ACTION_UP:

				mIconView.clearAnimation();

				// A release after a drag snaps to the edge and clears the flag; a release without
				// one counts as a click.
				if (mHasMoved) {
					moveToEdge();
					mHasMoved = false;
				} else {
					performClick();
				}
				break;
			default:
				// Any other action, such as a cancel, forgets the drag state.
				mHasMoved = false;
				break;
		}
		return super.onInterceptTouchEvent(event);
	}
	
	private void moveToEdge() {
		// With START gravity, x 0 puts the icon on the left edge while keeping its current height.
		mParams.x = 0;
		mWindowManager.updateViewLayout(this, mParams);
		setAlpha(1);
	}

	private boolean needUpdateViewPosition() {
		return Math.abs(xInScreen - xDownInScreen) > MOVEMENT || Math.abs(yInScreen - yDownInScreen) > MOVEMENT;
	}

	/**
	 * 更新小悬浮球在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// For example, finger at raw (300,500) with a status bar of 60 gives yInScreen 440. With
		// an in-view offset of (20,30), x becomes 280 and y becomes 440-30-60=350.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen-yInView) - DELTA_MOVEMENT;
		mWindowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// The height is read from the system dimen resource once and then reused.
		if (sStatusBarHeight == 0) {
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				sStatusBarHeight = getResources().getDimensionPixelSize(
						resourceId);
			}
		}
		return sStatusBarHeight;
	}

}
