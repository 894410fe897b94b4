/*
 * Turns raw touch events on the floating icon into press, move, release, long-press and cancel
 * callbacks, with Y measured below the status bar. onTouch records the current raw position on
 * every event and dispatches by action. A down starts two main-thread timers, and a move past the
 * slop makes the icon follow the finger. An up either ends a still-pressed gesture through
 * onLongPress or reports a release with the nearest screen edge. Points handed to the callback
 * pass through the registered NotchAdjusters in order, but only while the class-wide
 * notchSupported flag is set.
 */
package com.tencent.ysdk.module.icon.impl.view;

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

import com.tencent.ysdk.framework.YsdkManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.ui.ScreenUtils;
import com.tencent.ysdk.module.icon.impl.floating.notch.NotchAdjuster;

import java.util.ArrayList;
import java.util.List;

public class CommonTouchStrategy implements TouchStrategy {

    private Context context;
    private TouchCallback callback;
    private static final long tapTimeout = ViewConfiguration.getTapTimeout();

    private static final int DRAG_SLOP = 12;

    /**
     * Tried in insertion order; the first whose adjust() returns true decides the point and
     * supplies notchRect.
     */
    private final List<NotchAdjuster> adjusters = new ArrayList<>();

    private Point point = new Point();

    private boolean longPressFired;
    /**
     * Set on each accepted down and cleared a second later or by the first move; while it is set,
     * new downs are dropped.
     */
    private boolean throttled;

    private Rect notchRect = new Rect();
    /**
     * Static, so setNotchSupported() on one instance switches the behaviour of every instance.
     */
    private static boolean notchSupported;

    // 当前事件的坐标
    private float downRawX;

    private float downRawY;


    // event.getX()
    private float touchX;

    // event.getY()
    private float touchY;

    // 记录按下时候的坐标 event.getRawX
    private float startRawX;
    // 记录按下时候的坐标 event.getRawY
    private float startRawY;

    private boolean pressed;

    /**
     * Runs on the main looper: 21504 ends the pressed window after the tap timeout, and 43008 ends
     * the throttle after 1000 ms.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 21504: {
                    pressed = false;
                    break;
                }
                case 43008: {
                    throttled = false;
                    break;
                }
            }
        }
    };

    public CommonTouchStrategy(Context context, TouchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onTouch(View view, MotionEvent event) {

        downRawX = event.getRawX();
        downRawY = event.getRawY() - getStatusBarHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (throttled) {
                    Logger.info("IconViewCommonTouchStrategy", "isThrottle");
                    return;
                }
                handleDown(event);
                return;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isMoved()) {
                    handleMove(view);
                }
                return;
            }
            case MotionEvent.ACTION_UP: {
                // A release while still pressed goes to handleLongPress() and skips onRelease()
                // entirely.
                if (handleLongPress(view)) {
                    return;
                }
                handleRelease(view);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
        }

    }

    /**
     * touchX and touchY are the finger's offset inside the view, kept so that moves hold that same
     * point under the finger.
     */
    private void handleDown(MotionEvent event) {
        pressed = true;
        longPressFired = false;
        throttled = true;
        handler.sendEmptyMessageDelayed(21504, tapTimeout);
        handler.sendEmptyMessageDelayed(43008, 1000);
        // callback
        if (callback != null) {
            callback.onPress();
        }
        // touch offset
        touchX = event.getX();
        touchY = event.getY();
        // 按下马上 更新坐标
        startRawX = event.getRawX();
        startRawY = event.getRawY() - getStatusBarHeight();
    }

    private void handleMove(View view) {
        // The first real move cancels both timers, so the later up cannot count as a press and the
        // next down is not throttled.
        if (pressed) {
            pressed = false;
            throttled = false;
            handler.removeMessages(21504);
            handler.removeMessages(43008);
        }
        // 触发移动
        if (callback != null) {
            // A finger at (300, 500) with offset (20, 30) places the view's top-left at (280,
            // 470).
            int x = (int) (downRawX - touchX);
            int y = (int) (downRawY - touchY);
            point.x = x;
            point.y = y;
            adjustPosition(view, point);
            callback.onMove(point.x, point.y);
        }
    }

    private boolean handleLongPress(View view) {
        if (pressed) {
            // Guards against firing twice in one press; the throttle timer is left running.
            if (longPressFired) {
                return true;
            }
            longPressFired = true;
            handler.removeMessages(21504);
            if (callback != null) {
                callback.onLongPress(view);
            }
            return true;
        }
        return false;
    }

    private void handleRelease(View view) {
        int edge = getEdge();
        Logger.info("IconViewCommonTouchStrategy", "edge : " + edge);
        if (callback != null) {
            point.x = (int) downRawX;
            point.y = (int) downRawY;
            adjustPosition(view, point);
            Logger.info("IconViewCommonTouchStrategy", "x : " + point.x + " , y : " + point.y);
            callback.onRelease(point.x, point.y, edge);
        }
    }

    /**
     * Returns the nearest edge as numbered in TouchCallback (0 left, 1 right, 2 top, 3 bottom).
     * The view's left position picks the half, then the horizontal and vertical gaps to the screen
     * sides are compared. On a 1080x1920 screen, a finger at (900, 300) with offset 50 gives 850 >
     * 540, 300 lies in the top half, and the right gap of 180 is <= 300, so the result is edge 1.
     */
    private int getEdge() {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int edge;
        if (downRawX - touchX > screenWidth / 2.0f) {
            if (downRawY <= screenHeight - downRawY) {
                if (screenWidth - downRawX <= downRawY) {
                    edge = 1;
                } else {
                    edge = 2;
                }
            } else {
                if (screenWidth - downRawX <= screenHeight - downRawY) {
                    edge = 1;
                } else {
                    edge = 3;
                }
            }
        } else {
            if (downRawY <= screenHeight - downRawY) {
                if (downRawX <= downRawY) {
                    edge = 0;
                } else {
                    edge = 2;
                }
            } else {
                if (downRawX <= screenHeight - downRawY) {
                    edge = 0;
                } else {
                    edge = 3;
                }
            }
        }
        return edge;
    }

    /**
     * The slop is 12 pixels per axis: starting from (100, 200), a point at (110, 205) is not a
     * move but (113, 200) is.
     */
    private boolean isMoved() {
        return Math.abs(downRawX - startRawX) > DRAG_SLOP
                || Math.abs(downRawY - startRawY) > DRAG_SLOP;
    }

    public void addAdjuster(NotchAdjuster adjuster) {
        adjusters.add(adjuster);
    }


    @Override
    public void adjustPosition(View iconView, Point point) {
        adjustPositionInternal(iconView, point, false);
    }

    @Override
    public void forceAdjustPosition(View iconView, Point point) {
        adjustPositionInternal(iconView, point, true);
    }

    /**
     * Without notch support, the point is returned unchanged.
     */
    private void adjustPositionInternal(View iconView, Point point, boolean force) {
        if (!notchSupported) {
            Logger.info("IconViewCommonTouchStrategy", "app not support notch");
            return;
        }
        for (NotchAdjuster adjuster : adjusters) {
            if (adjuster.adjust(iconView, point, force)) {
                notchRect = adjuster.getNotchRect();
                break;
            }
        }
    }

    @Override
    public void setNotchSupported(boolean supported) {
        CommonTouchStrategy.notchSupported = supported;
    }

    @Override
    public Rect getNotchRect() {
        return notchRect;
    }

    /**
     * Read from the current activity on each call.
     */
    private int getStatusBarHeight() {
        YsdkManager ysdkManager = YsdkManager.getInstance();
        return ScreenUtils.getStatusBarHeight(ysdkManager.getCurrentActivity());
    }
}
