/*
 * Fixed colors, sizes and durations shared by the floating ball and its message bubble; nothing
 * here has logic. The colors are #AARRGGBB strings, so with Color.parseColor the first two hex
 * digits set transparency. Names ending in _DP or _SP are density-independent sizes that callers
 * convert to pixels.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * 悬浮球所用到的常量
 */

public class IconViewConstants {

  //背景色
  @ColorInt
  public static final int BACKGROUND_COLOR = Color.parseColor("#e6ffffff");
  //背景圆角边框颜色
  @ColorInt
  public static final int BACKGROUND_RECT_COLOR = Color.parseColor("#26000000");
  //消息文字颜色
  @ColorInt
  public static final int ICON_VIEW_MSG_TEXT_COLOR = Color.parseColor("#d9000000");

  /**
   * 隐藏气泡延迟时间
   */
  public static final long HIDE_BUBBLE_TASK_DELAY = 2000;
  /**
   * 气泡里悬浮球padding
   */
  public static final int BUBBLE_BALL_PADDING_DP = 5;
  /**
   * 遮罩半径
   */
  public static final int MASK_RADIUS_DP = 3;
  /**
   * 消息文字大小
   */
  public static final int MSG_TEXT_SIZE_SP = 14;
  /**
   * 文本距离矩形区域的左边距
   */
  public static final int MSG_LEFT_MARGIN_DP = 42;
  /**
   * 文本距离矩形区域的上边距
   */
  public static final int MSG_TOP_MARGIN_DP = 15;
  /**
   * 文本距离矩形区域的右边距
   */
  public static final int MSG_RIGHT_MARGIN_DP = 8;
  /**
   * 遮罩描边宽度
   */
  public static final float MASK_STOKE_WIDTH = 0.5f;
  /**
   * 气泡出现动画时长
   */
  public static final long TIME_EMERGE_BUBBLE = 400;
  /**
   * 拉伸气泡动画时长
   */
  public static final long TIME_STRETCH_BUBBLE = 500;

  /**
   * Bubble geometry in dp: outer margin, height and width, plus sizes for the ball and source
   * elements drawn inside it.
   */
  public static final int BUBBLE_MARGIN_DP = 7;
  public static final int BUBBLE_HEIGHT_DP = 52;
  public static final int BUBBLE_BALL_SIZE_DP = 26;
  public static final int BUBBLE_SOURCE_SIZE_DP = 44;
  public static final int BUBBLE_BALL_SOURCE_SIZE_DP = 20;
  public static final int BUBBLE_WIDTH_DP = 139;


}
