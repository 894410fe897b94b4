/*
 * A lazily created singleton holds the activity the ball was last shown on, its icon view and its
 * config panel. The panel is built only when first opened and is dropped whenever the activity
 * changes. The three domain methods only write the debug preference key, while getDomain reads the
 * URL back from YSDKSystem. getDebugInfo gathers the app ids, domain and login record into text
 * that setClipBoard can copy.
 */
package com.tencent.ysdk.shell.module.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.ysdk.libware.util.DebugPrefs;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.constant.Constant;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.debug.view.DebugConfigView;
import com.tencent.ysdk.shell.module.debug.view.DebugIconView;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * The debug ball and its panel, shown over the game's activity. The server domain chosen on the
 * panel is stored under the debug key the core reads at start, so it takes effect after a restart.
 */
public class DebugViewManager {
    private static final String TAG = "YSDK_DEBUG";
    private static final String KEY_DEBUG_HTTP_DOMAIN = "key_debug_http_domain";

    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile DebugViewManager instance;

    private Activity mActivity;
    private DebugIconView mDebugIconView;
    private DebugConfigView mDebugConfigView;

    public static DebugViewManager getInstance() {
        if (instance == null) {
            synchronized (DebugViewManager.class) {
                if (instance == null) {
                    instance = new DebugViewManager();
                }
            }
        }
        return instance;
    }

    /** Shows the debug ball over the activity; a new activity gets new views. */
    public void show(Activity activity) {
        if (activity == null) {
            Logger.w(TAG, "showDebugIcon: activity is null");
            return;
        }
        // The same activity reuses its views and only shows the ball again. For a different
        // activity the old ball is first removed from its window, since each view was built with
        // its activity, and the panel is cleared so that showDebugConfigView builds a new one.
        if (activity != mActivity) {
            closeDebugIconView();
            mActivity = activity;
            mDebugIconView = new DebugIconView(activity);
            mDebugConfigView = null;
        }
        mDebugIconView.showDebugIconView();
    }

    public WindowManager getWindowManager() {
        // Falls back to the system's current activity when show has not been called yet.
        Activity activity = mActivity != null ? mActivity : YSDKSystem.getInstance().getActivity();
        return activity.getWindowManager();
    }

    public void showDebugConfigView() {
        // Built once per activity and reused on later opens.
        if (mDebugConfigView == null) {
            mDebugConfigView = new DebugConfigView(mActivity);
        }
        mDebugConfigView.showDebugConfigView();
    }

    public void closeDebugIconView() {
        // Only an attached ball is closed; getParent is null once the view has left its window.
        if (mDebugIconView != null && mDebugIconView.getParent() != null) {
            mDebugIconView.closeDebugIconView();
        }
    }

    public String getDomain() {
        return YSDKSystem.getInstance().getDebugUrl();
    }

    public void switchToTestDomain() {
        DebugPrefs.put(KEY_DEBUG_HTTP_DOMAIN, Constant.YSDK_TEST_HTTP_DOMAIN);
    }

    public void switchToFormalDomain() {
        DebugPrefs.put(KEY_DEBUG_HTTP_DOMAIN, Constant.YSDK_FORMAL_HTTP_DOMAIN);
    }

    /** Drops the chosen domain, so YSDK_URL from ysdkconf.ini is used again. */
    public void clearConfig() {
        DebugPrefs.put(KEY_DEBUG_HTTP_DOMAIN, "");
    }

    /**
     * Values are read live on each call, so the text follows the current login and settings.
     */
    public String getDebugInfo() {
        YSDKSystem system = YSDKSystem.getInstance();
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StringBuilder sb = new StringBuilder();
        sb.append("sdkVersion: ").append(system.getVersion()).append('\n');
        sb.append("package: ").append(system.getAppPkgName()).append('\n');
        sb.append("qqAppId: ").append(system.getQQAppId()).append('\n');
        sb.append("wxAppId: ").append(system.getWXAppId()).append('\n');
        sb.append("offerId: ").append(system.getOfferId()).append('\n');
        sb.append("channel: ").append(system.getChannelId()).append('\n');
        sb.append("domain: ").append(getDomain()).append('\n');
        // Without a login record the platform and openId lines stay empty instead of failing.
        sb.append("platform: ").append(ret == null ? "" : ret.platform).append('\n');
        sb.append("openId: ").append(ret == null ? "" : ret.open_id);
        return sb.toString();
    }

    public void setClipBoard(String text) {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is skipped when no clipboard service is returned.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("YSDK", text));
        }
    }
}
