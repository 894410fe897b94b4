/*
 * Turns the floating ball's raw touch stream into callbacks: a quick press without real movement
 * becomes a click, a drag reports new positions, and a release after a drag reports the final
 * position plus the nearest screen edge. A gesture runs DOWN, then MOVE events, then UP or CANCEL,
 * and the offsets and start point written on DOWN are read by the later steps. A main-looper
 * handler clears the click and throttle flags after their timeouts, so timing decides whether a
 * release counts as a click. Positions pass through the registered notch interceptors before
 * reaching the callback.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch.IconViewInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球点击滑动等逻辑处理
 */
public class IconViewCommonTouchStrategy implements IconViewTouchStrategy {

  private static final String TAG = "IconViewCommonTouchStrategy";
  private static final int BASE_WHAT = 21;
  /**
   * The two message codes are 21 shifted left by 10 and 11 bits (21504 and 43008), so the handler
   * can remove each timer on its own.
   */
  private static final int CLICK_CALLBACK = BASE_WHAT << 10;
  private static final int THROTTLE_CALLBACK = BASE_WHAT << 11;

  /**
   * For one second after a DOWN, further DOWN events are ignored unless a drag cleared the flag
   * earlier.
   */
  private static final long THROTTLE_TIME_OUT = 1000;
  /**
   * After the system tap timeout the click flag drops, so a press held longer than that, even
   * without moving, ends as a drop rather than a click.
   */
  private static final long CLICK_TIME_OUT = ViewConfiguration.getTapTimeout();

  private Context mContext;

  private boolean mIsClick;
  private boolean mIsClickConsumed;
  private boolean mIsThrottle;

  /**
   * Touch offset inside the view at DOWN; subtracting it from the finger position gives the view's
   * top-left corner while dragging.
   */
  private float xInView;
  private float yInView;

  /**
   * Latest finger position, with the status bar height taken off y so coordinates start below the
   * status bar.
   */
  private float xInScreen;
  private float yInScreen;

  private float xDownInScreen;
  private float yDownInScreen;

  private IconViewTouchCallback mCallback;
  private List<IconViewInterceptor> mInterceptor = new ArrayList<>();

  /**
   * Static, so one setAppNotchSupport call affects every instance; while false, location
   * correction leaves points untouched.
   */
  private static boolean sIsAppNotchSupport;

  private Point mLocation = new Point();
  private Rect mScreenRect = new Rect();

  /**
   * Pixels that movement on either axis must exceed before a MOVE counts as a drag; 12 or less
   * keeps the press eligible as a click.
   */
  private static final int MIN_MOVE_DISTANCE = 12;

  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case CLICK_CALLBACK:
          mIsClick = false;
          break;
        case THROTTLE_CALLBACK:
          mIsThrottle = false;
          break;
      }
    }

  };

  public IconViewCommonTouchStrategy(Context context,
      IconViewTouchCallback callback) {
    this.mContext = context;
    this.mCallback = callback;
  }

  @Override
  public void handleTouchEvent(View view, MotionEvent motionEvent) {
    xInScreen = motionEvent.getRawX();
    // Updated before the switch, so every branch, including the edge test on UP, sees this event's
    // position.
    yInScreen = motionEvent.getRawY() - getStatusBarHeight();
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A DOWN inside the throttle window is dropped, leaving the earlier start point and
        // offsets in place.
        if (mIsThrottle) {
          Logger.d(TAG, "isThrottle");
          return;
        }
        handleActionDown(motionEvent);
        break;
      case MotionEvent.ACTION_MOVE:
        // Small jitter such as dx 10 and dy 8 is ignored; dx 13 passes and starts the drag.
        if (!needUpdateViewPosition()) {
          return;
        }
        handleActionMove(view);
        break;
      case MotionEvent.ACTION_UP:
        // A release that still counts as a click ends here, so onTouchUp and the edge test run
        // only after drags or long presses.
        if (handleActionClick(view)) {
          return;
        }
        handleActionUp(view);
        break;
      case MotionEvent.ACTION_CANCEL:
        // Only the callback is notified; pending timers keep running.
        if (mCallback != null) {
          mCallback.onCancel();
        }
        break;
    }

  }

  /**
   * Starts a gesture by arming both timers and notifying onTouchDown, then records the offsets and
   * start point that MOVE and UP rely on.
   */
  private void handleActionDown(MotionEvent motionEvent) {
    mIsClick = true;
    mIsClickConsumed = false;
    mIsThrottle = true;
    mHandler.sendEmptyMessageDelayed(CLICK_CALLBACK, CLICK_TIME_OUT);
    mHandler.sendEmptyMessageDelayed(THROTTLE_CALLBACK, THROTTLE_TIME_OUT);
    if (mCallback != null) {
      mCallback.onTouchDown();
    }
    xInView = motionEvent.getX();
    yInView = motionEvent.getY();
    xDownInScreen = motionEvent.getRawX();
    yDownInScreen = motionEvent.getRawY() - getStatusBarHeight();
  }

  private void handleActionMove(View view) {
    // The first real movement cancels click status and lifts the throttle at once, so a new press
    // can start right after a drag.
    if (mIsClick) {
      mIsClick = false;
      mIsThrottle = false;
      mHandler.removeMessages(CLICK_CALLBACK);
      mHandler.removeMessages(THROTTLE_CALLBACK);
    }
    if (mCallback != null) {
      // A finger at 500,800 that grabbed the view 40,30 from its corner moves the view to 460,770.
      int x = (int) (xInScreen - xInView);
      int y = (int) (yInScreen - yInView);
      mLocation.x = x;
      mLocation.y = y;
      correctLocation(view, mLocation);
      mCallback.onTouchMove(mLocation.x, mLocation.y);
    }
  }

  private boolean handleActionClick(View view) {
    if (mIsClick) {
      // A second UP without a new DOWN is swallowed instead of firing onClick twice.
      if (mIsClickConsumed) {
        return true;
      }
      mIsClickConsumed = true;
      mHandler.removeMessages(CLICK_CALLBACK);
      if (mCallback != null) {
        mCallback.onClick(view);
      }
      return true;
    }
    return false;
  }

  private void handleActionUp(View view) {
    int edge = judgeEdge();
    Logger.d(TAG, "edge : " + edge);
    if (mCallback != null) {
      // Unlike a drag step, the finger position itself, not the view's corner, is corrected and
      // reported.
      mLocation.x = (int) xInScreen;
      mLocation.y = (int) yInScreen;
      correctLocation(view, mLocation);
      Logger.d(TAG, "x : " + mLocation.x + " , y : " + mLocation.y);
      mCallback.onTouchUp(mLocation.x, mLocation.y, edge);
    }
  }

  /**
   * The view's left side picks the screen half, then the finger's distance to the side edge is
   * compared with its distance to the top or bottom. On a 1080x1920 screen, finger 900,300 with
   * offset 50: 850 > 540 picks the right half, 300 <= 1620 picks the top, 180 <= 300 gives RIGHT;
   * ties favour LEFT or RIGHT.
   */
  private int judgeEdge() {
    int edge;
    // 判断icon在哪个边界
    int screenW = ViewUtils.getScreenWidth(mContext);
    int screenH = ViewUtils.getScreenHeight(mContext);

    if (xInScreen - xInView > screenW / 2.f) {
      if (yInScreen <= screenH - yInScreen) {
        if (screenW - xInScreen <= yInScreen) {
          edge = IconEdge.ICON_EDGE_RIGHT;
        } else {
          edge = IconEdge.ICON_EDGE_UP;
        }
      } else {
        if (screenW - xInScreen <= screenH - yInScreen) {
          edge = IconEdge.ICON_EDGE_RIGHT;
        } else {
          edge = IconEdge.ICON_EDGE_DOWN;
        }
      }
    } else {
      if (yInScreen <= screenH - yInScreen) {
        if (xInScreen <= yInScreen) {
          edge = IconEdge.ICON_EDGE_LEFT;
        } else {
          edge = IconEdge.ICON_EDGE_UP;
        }
      } else {
        if (xInScreen <= screenH - yInScreen) {
          edge = IconEdge.ICON_EDGE_LEFT;
        } else {
          edge = IconEdge.ICON_EDGE_DOWN;
        }
      }
    }
    return edge;
  }

  private boolean needUpdateViewPosition() {
    return Math.abs(xInScreen - xDownInScreen) > MIN_MOVE_DISTANCE
        || Math.abs(yInScreen - yDownInScreen) > MIN_MOVE_DISTANCE;
  }

  @Override
  public void addInterceptor(IconViewInterceptor interceptor) {
    mInterceptor.add(interceptor);
  }

  @Override
  public void forceCorrectLocation(View view, Point location) {
    correctLocation(view, location, true);
  }

  @Override
  public void correctLocation(View view, Point location) {
    correctLocation(view, location, false);
  }

  /**
   * Interceptors are tried in the order added; the first that reports a correction wins, its
   * screen rect is kept, and the rest are skipped. With none added or none correcting, location
   * stays as given.
   */
  private void correctLocation(View view, Point location, boolean isForce) {
    if (!sIsAppNotchSupport) {
      Logger.d(TAG, "app not support notch");
      return;
    }
    for (IconViewInterceptor interceptor : mInterceptor) {
      boolean isCorrected = interceptor.correctLocation(view, location, isForce);
      if (isCorrected) {
        mScreenRect = interceptor.getScreenRect();
        break;
      }
    }
  }

  @Override
  public void setAppNotchSupport(boolean isSupport) {
    sIsAppNotchSupport = isSupport;
  }

  @Override
  public Rect getScreenRect() {
    // An empty Rect until some interceptor has corrected a location.
    return mScreenRect;
  }

  private int getStatusBarHeight() {
    // Read from the current activity on every touch event.
    return ViewUtils.getStatusBarHeight(YSDKSystem.getInstance().getActivity());
  }
}
