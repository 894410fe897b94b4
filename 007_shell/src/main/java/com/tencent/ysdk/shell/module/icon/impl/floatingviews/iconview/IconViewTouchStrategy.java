/*
 * Defines how floating ball touches are handled: a strategy takes raw events, reports them to an
 * IconViewTouchCallback, and corrects positions through notch interceptors.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.ysdk.shell.module.icon.impl.floatingviews.notch.IconViewInterceptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 处理悬浮球的触摸事件
 */

public interface IconViewTouchStrategy {

  /**
   * Edge codes 0 to 3, as returned by the edge test in the common strategy and passed to
   * onTouchUp.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface IconEdge {

    int ICON_EDGE_LEFT = 0;
    int ICON_EDGE_RIGHT = 1;
    int ICON_EDGE_UP = 2;
    int ICON_EDGE_DOWN = 3;

  }

  /**
   * In the common strategy a gesture calls onTouchDown, any number of onTouchMove calls, then
   * onClick or onTouchUp; onCancel comes only on ACTION_CANCEL.
   */
  interface IconViewTouchCallback {

    void onTouchDown();

    void onTouchMove(int x, int y);

    /**
     * 悬浮球触摸抬起
     */
    void onTouchUp(int x, int y, @IconEdge int edge);

    void onCancel();

    void onClick(View view);
  }

  /**
   * 处理触摸事件
   *
   * @param view 悬浮球
   * @param motionEvent 触摸事件
   */
  void handleTouchEvent(View view, MotionEvent motionEvent);

  /**
   * 添加拦截器
   */
  void addInterceptor(IconViewInterceptor interceptor);

  /**
   * 在当前app模式下，校正view位置
   *
   * @param view view
   * @param location 位置
   */
  void correctLocation(View view, Point location);

  /**
   * 在当前app模式下，强制校正view位置
   *
   * @param view view
   * @param location 位置
   */
  void forceCorrectLocation(View view, Point location);

  /**
   * 设置app是否支持“异形屏”
   */
  void setAppNotchSupport(boolean enable);

  /**
   * Screen area from the interceptor that last corrected a location.
   */
  Rect getScreenRect();
}
