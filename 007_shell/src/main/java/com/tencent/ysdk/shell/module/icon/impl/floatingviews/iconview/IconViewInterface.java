/*
 * Contract for a floating ball view: its image and content, edge position, size queries, show,
 * hide and edge animations, touch follow-up hooks and teardown. Each view exposes the
 * IconViewTouchStrategy that feeds it touch callbacks, and reports its current mode so callers can
 * tell a plain ball from an open or animating bubble.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Bitmap;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IconViewInterface {

  /**
   * Source-retained, so lint checks the int values 0 to 3 at compile time, but nothing stops other
   * ints at run time.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface IconViewMode {

    /**
     * 常规模式
     */
    int NORMAL_MODE = 0;
    /**
     * 展开气泡模式
     */
    int BUBBLE_MODE = 1;
    /**
     * 常规模式拉近（拉远）展开气泡模式 动画中
     */
    int BUBBLE_STRETCHING_OR_SHRINKING = 2;
    /**
     * 展开气泡模式或隐藏气泡模式 动画展开中
     */
    int BUBBLE_EMERGE_OR_SHRINK = 3;
  }


  /**
   * 设置隐藏悬浮球动画回调接口
   */
  void setHideIconViewAnimator(IHideIconViewAnimator hideIconViewAnimator);


  /**
   * 更新悬浮球图片
   */
  void updateIconImage(Bitmap bitmap);


  /**
   * 更新悬浮球内容
   */
  void updateViewContent(boolean isSupported);


  /**
   * 设置悬浮球所在边角
   */
  void setEdge(@IconViewTouchStrategy.IconEdge int edge);

  /**
   * 获取悬浮球所在边角
   *
   * @return edge
   */
  @IconViewTouchStrategy.IconEdge int getEdge();

  /**
   * 获取悬浮球View宽
   */
  int getLayoutViewWidth();

  /**
   * 获取悬浮球View高
   */
  int getLayoutViewHeight();

  /**
   * 清除悬浮球动画
   **/
  void clearViewAnimation();

  /**
   * 开启阴影动画
   */
  void startShadowIcon();

  /**
   * 开启隐藏图标动画
   */
  void moveToEdge(boolean isAnimated, IconViewInterface iconViewInterface);

  void fade();

  void popShow();

  void enter();

  void setPopShowIconAnimator(IPopShowIconViewAnimator popShowIconViewAnimator);

  void onTouchMove();

  void onTouchUp();

  /**
   * 清除icon layout动画
   */
  void clearIconLayoutAnimation();

  /**
   * 获取icon view
   */
  View getIconView();


  /**
   * 获取icon ball
   */
  View getIconBall();

  /**
   * 页面销毁
   */
  void onDestroy();


  /**
   * 获取悬浮球touch策略
   */
  IconViewTouchStrategy getIconViewTouchStrategy();

  /**
   * 当前悬浮球状态
   */
  @IconViewMode
  int getCurrentIconViewMode();


}
