/*
 * Shows a confirmation popup in its own window when the floating icon is being closed, and records
 * the user's choice per logged-in open_id. The constructor inflates the layout and wires the
 * listeners. show() decides whether to appear and adds the view through the WindowManager. Each
 * button removes the view again, calls the CloseListener, updates IconPrefs and reports a stat
 * event. The stored close count decides whether the no-more-tips checkbox is offered, and once
 * that box is saved as checked, show() returns without displaying anything.
 */
package com.tencent.ysdk.module.icon.impl.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.ysdk.framework.YsdkManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.ui.res.ResourceHelper;
import com.tencent.ysdk.module.icon.impl.IconWindowManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class CloseConfirmView {


    /**
     * Optional; each button handler checks it for null before calling it.
     */
    private CloseListener listener;

    private Context context;
    private View popView;
    /**
     * Cached from the constructor context and used only to add the popup; each button handler
     * looks up its own WindowManager to remove it.
     */
    private WindowManager windowManager;

    private TextView closeButton;
    private TextView stillUseButton;
    private CheckBox noMoreTipsBox;

    public CloseConfirmView(Context context, CloseListener listener) {
        this.context = context;
        this.listener = listener;
        initViews();
    }

    /**
     * The null checks let this run again without re-inflating; the checkbox must be found here
     * because bindListeners() uses it without a check.
     */
    private void initViews() {
        // inflate views
        if (popView == null) {
            popView = View.inflate(context, ResourceHelper.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);
        }
        if (closeButton == null) {
            closeButton = popView.findViewById(ResourceHelper.getId("com_tencent_ysdk_icon_close_still_close"));
        }
        if (stillUseButton == null) {
            stillUseButton = popView.findViewById(ResourceHelper.getId("com_tencent_ysdk_icon_close_not_close"));
        }
        if (noMoreTipsBox == null) {
            noMoreTipsBox = popView.findViewById(ResourceHelper.getId("com_tencent_ysdk_icon_close_no_more_tips"));
        }
        // bind listeners
        bindListeners();
    }

    private void bindListeners() {
        // close button click
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure, such as a missing login record, is reported and logged instead of
                // being thrown out of the click.
                try {
                    // 1. callback
                    if (listener != null) {
                        listener.onClose();
                    }
                    // 2. stat
                    int closeCount = IconPrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
                    Map map = buildStats(closeCount);
                    map.put("closeResult", "close");
                    // 3. remove
                    if (popView.getParent() != null) {
                        // The parent check stops a second click from removing a view that is
                        // already detached.
                        WindowManager windowManager = (WindowManager) popView.getContext().getSystemService(Context.WINDOW_SERVICE);
                        windowManager.removeView(popView);
                    }
                    // 4. prefs
                    IconPrefs.setCloseCount(UserApi.getInstance().getLoginRecord().open_id, ++closeCount);
                    if (noMoreTipsBox != null && noMoreTipsBox.isChecked()) {
                        IconPrefs.setNoMoreTips(UserApi.getInstance().getLoginRecord().open_id, 1);
                    }
                    // 5. report
                    StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0, "icon close window close", map, System.currentTimeMillis(), true);
                } catch (Exception ex) {
                    StatHelper.reportStatError(null, ex);
                    Logger.exception("IconCloseView", ex);
                }

            }
        });
        // stillUse button click
        stillUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 1. callback
                    if (listener != null) {
                        listener.onStillUse();
                    }
                    // 2. stat
                    int closeCount = IconPrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
                    Map map = buildStats(closeCount);
                    map.put("closeResult", "stillUse");
                    // 3. remove
                    if (popView.getParent() != null) {
                        // Removal here goes through the current activity's WindowManager, the
                        // close count is left unchanged, and the icon is shown again.
                        WindowManager windowManager = (WindowManager) YsdkManager.getInstance().getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);
                        windowManager.removeView(popView);
                    }
                    IconWindowManager.getInstance().showIcon(null);
                    // 4. prefs
                    if (noMoreTipsBox != null && noMoreTipsBox.isChecked()) {
                        IconPrefs.setNoMoreTips(UserApi.getInstance().getLoginRecord().open_id, 1);
                    }
                    // 5. report
                    StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Close", 0, "icon close window close", map, System.currentTimeMillis(), true);
                } catch (Exception ex) {
                    StatHelper.reportStatError(null, ex);
                    Logger.exception("IconCloseView", ex);
                }

            }
        });
        noMoreTipsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    int closeCount = IconPrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
                    // map
                    Map map = buildStats(closeCount);
                    map.put("chooseNoTips", String.valueOf(isChecked));
                } catch (Exception ex) {
                    StatHelper.reportStatError(null, ex);
                    Logger.exception("IconCloseView", ex);
                }

            }
        });

    }

    public void show() {
        try {
            String openId = UserApi.getInstance().getLoginRecord().open_id;
            int noMoreTips = IconPrefs.getNoMoreTips(openId);
            // Only a stored 1 suppresses the popup; an unset flag reads as -1 and does not block
            // it.
            if (noMoreTips == 1) {
                return;
            }
            int closeCount = IconPrefs.getCloseCount(openId);
            // A stored 0 becomes 1 with the box hidden, and a stored 3 becomes 4, still hidden.
            // From a stored 4 on, the count is no longer raised here and the box shows.
            if (closeCount <= 3) {
                IconPrefs.setCloseCount(openId, ++closeCount);
                noMoreTipsBox.setVisibility(View.INVISIBLE);
            } else {
                noMoreTipsBox.setVisibility(View.VISIBLE);
            }

            // Adding only while the view is detached keeps repeated show() calls from adding it
            // twice, and the exposure event is sent only when the view is actually added.
            if (popView.getParent() == null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                getWindowManager().addView(popView, layoutParams);
                StatHelper.reportApiEventWithDeviceInfo("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show", null, System.currentTimeMillis(), true);
            }
        } catch (Exception ex) {
            StatHelper.reportStatError(null, ex);
            Logger.exception("IconCloseView", ex);
        }
    }

    /**
     * At a count of 3 or more this also makes the checkbox visible and marks the box as shown,
     * with chooseNoTips preset to "false". Below 3, both entries record that the box was not
     * offered.
     */
    private Map buildStats(int closeCount) {
        Map map = new HashMap();
        if (closeCount >= 3) {
            noMoreTipsBox.setVisibility(View.VISIBLE);
            map.put("showNoTipsBox", "true");
            map.put("chooseNoTips", "false");
        } else {
            map.put("showNoTipsBox", "false");
            map.put("chooseNoTips", "null");
        }
        return map;
    }


    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


    public interface CloseListener {

        void onClose();

        void onStillUse();
    }
}
