/*
 * Shows a popup asking whether to really close the floating icon, with an optional "no more tips"
 * box, and records each choice per logged-in open_id through IconViewStorageHelper.
 * showNoMoreTipsWindow uses the stored tip mode and close count to decide whether to show the
 * popup and whether the box is visible, then adds the view to the activity's window manager. Each
 * button handler calls the caller's callback first, builds a stat map from the stored count,
 * removes the popup, stores the count or the no-tip choice, and reports an event. The view tree is
 * inflated once in the constructor and reused for every showing.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.icon.impl.IconManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconCloseView {

    private static final String TAG = "IconCloseView";
    private static final int UNDEFINED = -1;
    private static final int ICON_CLOSE_NEED_TIP = 0;
    /**
     * Stored tip mode that suppresses the popup for good; written when either button is clicked
     * with the box checked.
     */
    private static final int ICON_CLOSE_NO_TIP = 1;
    /**
     * Threshold for the stored close count: showNoMoreTipsWindow reveals the box only once the
     * count exceeds it, and getCommonMap does so once the count reaches it.
     */
    private static final int ICON_CLOSE_TIP_MAX_SHOW_TIME = 3;
    // ui ids
    private static final String UI_LAYOUT_ICON_POP_WINDOW = "com_tencent_ysdk_icon_close_pop_view";
    private static final String UI_ID_ICON_POP_CLOSE_BUTTON = "com_tencent_ysdk_icon_close_still_close";
    private static final String UI_ID_ICON_POP_NOT_CLOSE_BUTTON = "com_tencent_ysdk_icon_close_not_close";
    private static final String UI_ID_ICON_POP_NO_MORE_TIPS = "com_tencent_ysdk_icon_close_no_more_tips";

    private View mIconClosePopWindowView;
    private TextView mCloseIconButton;
    private TextView mNotCloseIconButton;
    private CheckBox mNoMoreTipsBox;
    private Context mContext;
    private OnIconCloseTipClickCallback mCallback;

    private WindowManager mWindowManager;

    public IconCloseView(Context context, OnIconCloseTipClickCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        initIconView();
    }

    /**
     * Each field is filled only while still null, so a repeated call reuses the inflated view; the
     * lookups must finish before initListener, which dereferences all three controls.
     */
    private void initIconView() {
        if (mIconClosePopWindowView == null) {
            mIconClosePopWindowView = View.inflate(mContext, Res.layout(UI_LAYOUT_ICON_POP_WINDOW), null);
        }
        if (mCloseIconButton == null) {
            mCloseIconButton = mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_CLOSE_BUTTON));
        }
        if (mNotCloseIconButton == null) {
            mNotCloseIconButton = mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_NOT_CLOSE_BUTTON));
        }
        if (mNoMoreTipsBox == null) {
            mNoMoreTipsBox = mIconClosePopWindowView.findViewById(Res.id(UI_ID_ICON_POP_NO_MORE_TIPS));
        }
        initListener();
    }

    private void initListener() {
        // Exceptions from this handler are logged and reported here, whereas
        // handleNotCloseBtnClick catches its own and only logs them at debug level.
        mCloseIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    handleCloseBtnClick();
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }
            }
        });
        mNotCloseIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    handleNotCloseBtnClick();
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }
            }
        });

        mNoMoreTipsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // getCommonMap also acts on the view: with a stored count of 3 or more it makes
                // the box visible.
                try {
                    // 本地统计展示次数
                    int iconCloseCount = IconViewStorageHelper
                            .getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
                    Map<String, String> map = getCommonMap(iconCloseCount);
                    map.put("chooseNoTips", String.valueOf(isChecked));
                } catch (Exception e) {
                    StatHelper.reportStatError(null, e);
                    Logger.e(TAG, e);
                }
            }
        });
    }


    /**
     * Handles keeping the icon. The callback runs first, then the popup is removed through the
     * current activity's window manager and IconManager resets the icon window; the stored close
     * count is read for the stats but not incremented, unlike in handleCloseBtnClick.
     */
    private void handleNotCloseBtnClick() {
        try {
            if (mCallback != null) {
                mCallback.onNoCloseClick();
            }

            // 本地统计展示次数
            int iconCloseCount = IconViewStorageHelper
                    .getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
            // 统计信息
            Map<String, String> map = getCommonMap(iconCloseCount);
            map.put("closeResult", "stillUse");

            final ViewParent parentView = mIconClosePopWindowView.getParent();
            if (parentView != null) {
                WindowManager wm = (WindowManager) YSDKSystem.getInstance().getActivity()
                        .getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(mIconClosePopWindowView);
            }

            // 重置动画位置
            IconManager.getInstance().resetAndShowIconWindow();

            // 不再提示选中的情况 本地存储 不再进行提示
            if (mNoMoreTipsBox != null && mNoMoreTipsBox.isChecked()) {
                IconViewStorageHelper
                        .saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);
            }

            // 上报数据
            StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0,
                    "icon close window close", map, System.currentTimeMillis(), true);
        } catch (Exception e) {
            Logger.d(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Callback first, then stats from the old count, removal through the popup's own context, and
     * finally the count is raised: a stored 2 is saved as 3, which makes getCommonMap show the box
     * on the next click. Exceptions propagate to the click listener.
     */
    private void handleCloseBtnClick() {
        // 点击按钮的回调
        if (mCallback != null) {
            mCallback.onCloseClick();
        }

        // 本地统计展示次数
        int iconCloseCount = IconViewStorageHelper.getIconCloseCount(UserApi.getInstance().getLoginRecord().open_id);
        // 统计信息
        Map<String, String> map = getCommonMap(iconCloseCount);
        map.put("closeResult", "close");

        final ViewParent parentView = mIconClosePopWindowView.getParent();
        if (parentView != null) {
            WindowManager wm = (WindowManager) mIconClosePopWindowView
                    .getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mIconClosePopWindowView);
        }

        // 本地统计展示次数
        iconCloseCount++;
        IconViewStorageHelper.saveIconCloseCount(UserApi.getInstance().getLoginRecord().open_id, iconCloseCount);

        // 不再提示选中的情况 本地存储 不再进行提示
        if (mNoMoreTipsBox != null && mNoMoreTipsBox.isChecked()) {
            IconViewStorageHelper
                    .saveIconTipsMode(UserApi.getInstance().getLoginRecord().open_id, ICON_CLOSE_NO_TIP);
        }

        // 上报数据
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0,
                "icon close window close", map, System.currentTimeMillis(), true);
    }

    /**
     * Returns without showing when the user opted out. Otherwise a count from 0 to 3 is
     * incremented and saved with the box hidden, while a higher count is left alone and the box
     * shown: a stored 3 becomes 4 with no box, and the following call shows it. The view is only
     * added, and the exposure reported, when it is not already attached, so repeated calls do not
     * stack windows, though the count still advances.
     */
    public void showNoMoreTipsWindow() {
        try {
            String openId = UserApi.getInstance().getLoginRecord().open_id;
            int mode = IconViewStorageHelper.getIconCloseTipMode(openId);
            // 用户选择过 不在提醒 则不再提示
            if (mode == ICON_CLOSE_NO_TIP) {
                return;
            }

            int iconCloseCount = IconViewStorageHelper.getIconCloseCount(openId);
            if (iconCloseCount <= ICON_CLOSE_TIP_MAX_SHOW_TIME) {
                iconCloseCount++;
                IconViewStorageHelper.saveIconCloseCount(openId, iconCloseCount);
                mNoMoreTipsBox.setVisibility(View.INVISIBLE);
            } else {
                mNoMoreTipsBox.setVisibility(View.VISIBLE);
            }

            if (mIconClosePopWindowView.getParent() == null) {
                // The int constructor argument sets the window type; the size wraps the inflated
                // content and TRANSLUCENT allows a transparent background.
                WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(1000);
                mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mParams.format = PixelFormat.TRANSLUCENT;
                getWindowManager().addView(mIconClosePopWindowView, mParams);

                // 上传数据
                StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Exposure", 0,
                        "icon close window show", null, System.currentTimeMillis(), true);
            }
        } catch (Exception e) {
            StatHelper.reportStatError(null, e);
            Logger.e(TAG, e);
        }
    }

    /**
     * Builds the stat fields shared by the handlers from a stored count. At 3 or more it also
     * makes the box visible and pre-fills chooseNoTips with false; below that the fields read
     * false and null. Callers then add closeResult or overwrite chooseNoTips.
     */
    private Map<String, String> getCommonMap(int iconCloseCount) {
        Map<String, String> map = new HashMap<>();
        if (iconCloseCount >= ICON_CLOSE_TIP_MAX_SHOW_TIME) {
            mNoMoreTipsBox.setVisibility(View.VISIBLE);
            map.put("showNoTipsBox", "true");
            map.put("chooseNoTips", "false");
        } else {
            map.put("showNoTipsBox", "false");
            map.put("chooseNoTips", "null");
        }
        return map;
    }

    /**
     * Cached from the activity seen on the first call and reused afterwards, while the two button
     * handlers look up their own window manager.
     */
    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Notified before the popup is removed and before anything is written to storage.
     */
    public interface OnIconCloseTipClickCallback {

        void onCloseClick();

        void onNoCloseClick();

    }

}
