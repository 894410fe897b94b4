/*
 * Persists per-user floating ball state through ObjectStorageHelper: the last position, a close
 * counter and a close-tip mode. Each key is a fixed prefix with the openId appended, so users on
 * one device keep separate values. Reads that find nothing or a non-Integer return a default
 * instead of failing.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import com.tencent.ysdk.shell.module.msgbox.impl.ObjectStorageHelper;

public class IconViewStorageHelper {

  private static final String TAG = "IconViewStorageHelper";
  //图标位置存储标识
  private static final String ICON_TAG = "YSDK_ICON_VIEW";
  //图标位置X存储标识
  private static final String LOCATION_X_TAG = ICON_TAG + "_X";
  //图标位置Y存储标识
  private static final String LOCATION_Y_TAG = ICON_TAG + "_Y";
  //图标关闭次数存储key
  private static final String TAG_ICON_CLOSE_COUNT = "YSDK_ICON_CLOSE_COUNT";
  //关闭提示模式存储key
  private static final String TAG_ICON_NO_MORE_TIPS = "YSDK_ICON_CLOSE_NO_MORE_TIPS";

  /**
   * Private, since every member is static.
   */
  private IconViewStorageHelper() {

  }

  /**
   * 更新悬浮球位置信息到本地
   */
  public static void updateIconViewLocation(final String openId, int x, int y) {
    // X and Y are saved as two separate entries, keyed YSDK_ICON_VIEW_X or YSDK_ICON_VIEW_Y plus
    // the openId.
    saveLocationInStorage(LOCATION_X_TAG + openId, x);
    saveLocationInStorage(LOCATION_Y_TAG + openId, y);
  }

  /**
   * 从本地获取上一次悬浮球位置的横坐标
   */
  public static int getLocationXFromStorage(String openId) {
    return readLocationFromStorage(LOCATION_X_TAG + openId);
  }

  /**
   * 从本地获取上一次悬浮球位置的纵坐标
   */
  public static int getLocationYFromStorage(String openId) {
    return readLocationFromStorage(LOCATION_Y_TAG + openId);
  }

  /**
   * 从存储中读取坐标信息
   */
  private static int readLocationFromStorage(String tag) {
    // -1 marks no saved position; a stored -1 reads the same way.
    Object object = ObjectStorageHelper.read(tag);
    if (!(object instanceof Integer)) {
      return -1;
    }
    return (int) object;
  }

  /**
   * 将坐标信息保存至本地存储
   *
   * @param tag   存储标识
   * @param value 坐标值
   */
  private static void saveLocationInStorage(String tag, int value) {
    ObjectStorageHelper.save(tag, value);
  }

  public static int getIconCloseCount(String openId) {
    // Defaults to 0, so a user who never closed the ball starts counting from zero.
    Object object = ObjectStorageHelper.read(TAG_ICON_CLOSE_COUNT + openId);
    if (!(object instanceof Integer)) {
      return 0;
    }
    return (int) object;
  }

  public static void saveIconCloseCount(String openId, int value) {
    ObjectStorageHelper.save(TAG_ICON_CLOSE_COUNT + openId, value);
  }

  public static int getIconCloseTipMode(String openId) {
    // -1 means no mode has been saved yet.
    Object object = ObjectStorageHelper.read(TAG_ICON_NO_MORE_TIPS + openId);
    if (!(object instanceof Integer)) {
      return -1;
    }
    return (int) object;
  }

  /**
   * 保存图标关闭提示的状态
   *
   * @param openId 用户openId
   * @param mode   提示模式
   */
  public static void saveIconTipsMode(String openId, int mode) {
    ObjectStorageHelper.save(TAG_ICON_NO_MORE_TIPS + openId, mode);
  }
}
