/*
 * Shows a floating game-assistant icon and pop-up notices after login, gated by the
 * "YSDK_ICON_SWITCH" config switch. A successful login calls loadIcon, which posts SHOW_ICON to
 * the handler on looper 1; that handler sends an IconRequest. The response callback stores the
 * items in IconDataHolder. On the first success it posts to the looper-0 handler to show the icon
 * window and the scenario-1 notices. A failed login posts HIDE_ICON to the same looper-0 handler,
 * which releases the views and clears iconShown. Showing and removing are reported through
 * StatReporter.
 */
package com.tencent.ysdk.module.icon.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.request.RequestDispatcher;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.Md5Util;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.icon.IconInterface;
import com.tencent.ysdk.module.icon.impl.floatingviews.AlertInfo;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconDataHolder;
import com.tencent.ysdk.module.icon.impl.request.IconRequest;
import com.tencent.ysdk.module.icon.impl.request.IconResponse;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconModule extends BaseModule implements IconInterface {

    public static final String TAG = "YSDK ICON";
    public static final String ICON_VERSION = "YSDK_1";

    /**
     * Both handlers are created only when the switch was on during init; loadIcon and hideIcon
     * check the switch again before posting to them.
     */
    private Handler uiHandler = null;
    private Handler messageHandler = null;
    /**
     * Set after the first successful response shows the icon and cleared on removal, so repeated
     * responses refresh the data without showing the icon or the scenario-1 notices twice.
     */
    private boolean iconShown = false;
    /**
     * Records which notices were already shown, keyed by an MD5 string; stays null when the switch
     * was off at init.
     */
    private SharedPreferences popPrefs = null;
    private final String popPrefsName = "YSDK_ICON_POP_SP";

    public IconModule() {
        super();
        this.moduleName = "icon";
    }

    @Override
    public void init() {
        super.init();
        // 是否显示游戏小助手开关
        boolean show = Config.isSwitchEnabled("YSDK_ICON_SWITCH", false);
        // The switch defaults to off, so when it is absent the module stays idle with null
        // handlers and prefs.
        if (show) {
            Looper looper = YsdkCore.getInstance().getLooper(0);
            uiHandler = new IconUiHandler(looper);
            looper = YsdkCore.getInstance().getLooper(1);
            messageHandler = new IconMessageHandler(looper);

            final String name = popPrefsName;
            popPrefs = YsdkCore.getInstance().getContext()
                    .getSharedPreferences(name, Context.MODE_PRIVATE);
            // From here on, login results drive loading and hiding of the icon.
            UserApi.setUserInnerListener(new IconLoginListener());

        } else {
            Logger.info(TAG, "icon is closed");
        }
    }

    private class IconLoginListener implements UserLoginListener {
        @Override
        public void onLogin(UserLoginRet ret) {
            if (null != ret) {
                // A failed login or a nonzero flag hides the icon; a success loads it only for
                // login types 0 and 1, so other types leave the current state unchanged.
                if (0 == ret.ret && 0 == ret.flag) {
                    if (0 == ret.getLoginType() || 1 == ret.getLoginType()) {
                        loadIcon();
                    }
                } else {
                    hideIcon();
                }

            }
        }
    }

    @Override
    public void loadIcon() {
        boolean show = Config.isSwitchEnabled("YSDK_ICON_SWITCH", false);
        if (show) {
            Logger.debug("YSDK_DOCTOR", "createGameAssistant");
            // Hands off to the looper-1 handler, which runs requestIcon; the icon itself is shown
            // only from the response callback.
            messageHandler.sendEmptyMessage(IconMessageHandler.SHOW_ICON);
        } else {
            Logger.warn("createGameAssistant icon module is closed");
        }
    }

    private void requestIcon() {
        IconResponseCallback callback = new IconResponseCallback();

        // Platform 7 sends the pay token and every other platform sends the access token; the
        // subtitle currently held in IconDataHolder goes along with the open id.
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        String token = "";
        if (7 == loginRet.platform) {
            token = loginRet.getPayToken();
        } else {
            token = loginRet.getAccessToken();
        }
        IconRequest request = new IconRequest(ePlatform.getEnum(loginRet.platform),
                loginRet.open_id, token,
                IconDataHolder.getInstance().getSubtitle(), callback);
        RequestDispatcher.getInstance().post(request);

    }

    public void showGameAssistant() {
        Logger.debug("YSDK_DOCTOR", "showGameAssistant");
        // Posted rather than called, so the window is created on the thread of looper 0.
        uiHandler.sendEmptyMessage(IconUiHandler.SHOW_ICON);
    }

    private class IconMessageHandler extends Handler {
        public static final int SHOW_ICON = 1;

        public IconMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_ICON: {
                    // The request is built and posted on looper 1's thread, not on the thread that
                    // called loadIcon.
                    requestIcon();
                }
                break;

                default:
                    break;
            }
        }
    }

    private void showGameAssistantAsync() {
        // If window creation throws, the exception is printed and no show event is reported.
        try {
            FloatWindowManager.getInstance().showIconWindow();
            reportIconBasicEvent("YSDK_Icon_SHOW_ICON", 0, ICON_SHOW_POPV_ACTION, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideIcon() {

        boolean show = Config.isSwitchEnabled("YSDK_ICON_SWITCH", false);
        if (show) {
            Logger.debug("YSDK_DOCTOR", "removeGameAssistant");
            uiHandler.sendEmptyMessage(IconUiHandler.HIDE_ICON);
        } else {
            Logger.warn("createGameAssistant icon module is closed");
        }

    }

    private void removeGameAssistantAsync() {
        // Hides the floating views, then releases them, then clears iconShown so the next
        // successful response shows the icon again.
        onPause();
        onDestroy();
        iconShown = false;
        reportIconBasicEvent("YSDK_Icon_REMOVE_ICON", 0, ICON_REMOVE_POPV_ACTION, null);
    }

    private class IconUiHandler extends Handler {
        public static final int SHOW_ICON = 2;
        public static final int HIDE_ICON = 3;
        public static final int SHOW_POPV = 4;

        public IconUiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_ICON: {
                    showGameAssistantAsync();
                }
                break;

                case HIDE_ICON: {
                    removeGameAssistantAsync();
                }
                break;

                case SHOW_POPV: {
                    // Only an AlertInfo payload is shown; anything else is logged.
                    if (null != msg.obj
                            && msg.obj instanceof AlertInfo) {
                        AlertInfo alertInfo = (AlertInfo) msg.obj;
                        showPopView(alertInfo);
                    } else {
                        Logger.error("showForcePopWindowAsync para is bad");
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        FloatWindowManager.getInstance().restoreViews();
    }

    @Override
    public void onPause() {
        FloatWindowManager.getInstance().hideViews();
    }

    @Override
    public void onDestroy() {
        FloatWindowManager.getInstance().release();
    }

    /**
     * @param scenario : 弹窗所对应的场景
     */
    @Override
    public void showPopView(int scenario) {
        // Only the first AlertInfo whose show timing equals the scenario is considered, and the
        // loop breaks after it whether or not it was shown; for example, scenario 1 with items
        // timed 2, 1, 1 shows only the second item.
        List<AlertInfo> alertInfos = IconDataHolder.getInstance().getExtraItems();
        if (null != alertInfos && alertInfos.size() > 0) {
            for (AlertInfo alertInfo : alertInfos) {
                if (alertInfo.getShowTiming() == scenario) {
                    // 弹框如果只展示一次，就根据(pushurl+title+text)的md5值是否在sp中来判断是否
                    // 已经弹框
                    if (Config.isSwitchEnabled("YSDK_ICON_POP_SHOW_ONCE", true)) {
                        // The key is the MD5 of URL, title and text joined with no separator; a
                        // notice counts as shown if the key exists, whatever value is stored.
                        String md5 = Md5Util
                                .getStringMd5(alertInfo.getPushButtonUrl() + alertInfo.getTitle()
                                        + alertInfo.getText());

                        if (null != popPrefs && popPrefs.contains(md5)) {
                            Logger.info(" push info has been show");
                        } else {
                            Message msg = uiHandler.obtainMessage(IconUiHandler.SHOW_POPV);
                            msg.obj = alertInfo;
                            uiHandler.sendMessage(msg);
                            // The notice is posted before the key is written, so a null prefs
                            // object still shows it but cannot keep it from showing again.
                            if (null == popPrefs) {
                                Logger.info("write push info to sp failed, sp is null");
                            } else {
                                try {
                                    SharedPreferences.Editor editor = popPrefs.edit();
                                    editor.putString(md5, "");
                                    // commit writes to storage synchronously on the calling
                                    // thread.
                                    editor.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        // With the show-once switch off (it defaults to on), the notice is posted
                        // every time its scenario occurs.
                        Message msg = uiHandler.obtainMessage(IconUiHandler.SHOW_POPV);
                        msg.obj = alertInfo;
                        uiHandler.sendMessage(msg);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reached on looper 0 through the SHOW_POPV message; it shows the notice without consulting
     * the show-once record.
     */
    public void showPopView(AlertInfo alertInfo) {
        FloatWindowManager.getInstance().showForcePopView(alertInfo);
    }

    // 提供静态函数，外部有需要可进行上报
    public static void reportIconBasicEvent(String eventName, int ret, String popuRet,
            Map<String, String> params) {
        // Takes platform and open id from the current login record before reporting.
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        reportIconEvent(eventName, ret, popuRet, loginRet.platform, loginRet.open_id, params);
    }

    public static void reportIconEvent(String eventName, int ret, String popuRet, int platform,
            String openId, Map<String, String> params) {
        // A null map is replaced; a caller's map is changed in place to add icon_version.
        if (null == params) {
            params = new HashMap<String, String>();
        }
        params.put("icon_version", ICON_VERSION);
        StatReporter.reportResult(eventName, ret, popuRet, params,
        	System.currentTimeMillis(), false);
    }

    private class IconResponseCallback implements RequestCallback {
        @Override
        public void onResponse(Object obj) {
            IconResponse response = (IconResponse) obj;
            Logger.info(response.toString());
            // Only ret 0 updates IconDataHolder; on failure the old data stays and nothing is
            // shown.
            if (0 == response.ret) {
                IconDataHolder.getInstance().setItems(response.items);
                IconDataHolder.getInstance().setTitle(response.title);
                IconDataHolder.getInstance().setCount(response.count);
                IconDataHolder.getInstance().setEnabled(response.enabled);
                IconDataHolder.getInstance().setExtraItems(response.extraItems);

                if (!iconShown) {
                    // 显示icon
                    showGameAssistant();
                    // 显示公告
                    showPopView(1);
                    iconShown = true;
                }
            } else {
                Logger.warn("load icon get bad response, don't show icon");
            }

            // Reported with response.code after either outcome.
            reportIconBasicEvent("YSDK_Icon_REMOVE_ICON", response.code,
            		ICON_REMOVE_POPV_ACTION, null);
        }
    }

    private static final String ICON_REMOVE_POPV_ACTION = "removeGameAssistantAsync";
    private static final String ICON_SHOW_POPV_ACTION = "showGameAssistantAsync";

}
