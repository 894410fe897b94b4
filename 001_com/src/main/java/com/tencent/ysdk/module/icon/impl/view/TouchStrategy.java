package com.tencent.ysdk.module.icon.impl.view;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public interface TouchStrategy {

    /**
     * 注入触摸事件
     */
    void onTouch(View view, MotionEvent event);

    /**
     * 缺口屏屏障位置调整坐标点位
     */
    void adjustPosition(View iconView, Point point);

    /**
     * Force adjust position
     */
    void forceAdjustPosition(View iconView, Point point);


    /**
     * 是否支持刘海
     *
     */
    void setNotchSupported(boolean supported);

    /**
     * 获取屏障Rect
     */
    Rect getNotchRect();


    /**
     * 触摸回调
     * 1. 点击
     * 2. 移动
     * 3. 抬起 未移动/移动
     */
    interface TouchCallback {

        void onPress();

        /**
         * @param view 点击的View
         */
        void onLongPress(View view);

        /**
         * edge 按极性定义:
         * <p>LEFT= 0</p>
         * <p>RIGHT=1</p>
         * <p>TOP = 2</p>
         * <p>BOTTOM=3</p>
         *
         * @param x    相对于父窗口Layout的x坐标
         * @param y    相对于父窗口Layout的y坐标
         * @param edge 最靠近边界的编码
         */
        void onRelease(int x, int y, int edge);


        /**
         * In CommonTouchStrategy, x and y are the icon's top-left corner after notch adjustment,
         * while onRelease receives the finger position.
         */
        void onMove(int x, int y);

        /**
         * Called on ACTION_CANCEL in place of onRelease.
         */
        void onCancel();


    }
}
