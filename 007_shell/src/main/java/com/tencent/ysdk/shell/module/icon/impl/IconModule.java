/*
 * Ties the floating icon to login results. init builds a handler on system looper 0 and one on
 * looper 1, then registers a login listener. For an accepted login, that listener runs loadMenu on
 * the background handler; for any other login it hides the icon through the UI handler. loadMenu
 * sends the login's platform, open id and token, plus the menu tag the shared FloatMenu currently
 * holds. It stores the server's reply in that FloatMenu and posts the show or hide of the icon to
 * the UI handler. Activity lifecycle calls go straight to IconManager.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import android.app.Activity;
import android.os.Handler;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuRequest;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuResponse;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

/**
 * Module "icon": after each successful login it fetches the game-assistant menu and shows the
 * floating icon when the server allows it; a failed login or a logout hides it.
 */
public class IconModule extends Module {
    private static final String TAG = "YSDK_ICON";
    private static final String ICON_VERSION = "YSDK_1";

    private Handler mUiHandler;
    private Handler mBgHandler;

    public IconModule() {
        name = "icon";
    }

    @Override
    public void init() {
        super.init();
        // Both handlers must exist before the listener below is registered, because a login
        // notification posts to one of them at once.
        mUiHandler = new Handler(YSDKSystem.getInstance().getLooper(0));
        mBgHandler = new Handler(YSDKSystem.getInstance().getLooper(1));
        UserApi.setUserInnerLoginListener(new UserInnerLoginListener() {
            @Override
            public void OnLoginNotify(final UserLoginRet ret) {
                // A null result is dropped without touching the icon, so whatever it showed before
                // stays as it was.
                if (ret == null) {
                    return;
                }
                // Only ret 0, flag 0 and login type 0 or 1 load the menu; for example ret 0 with
                // flag 1 falls to the else branch and hides the icon.
                if (0 == ret.ret && 0 == ret.flag && (0 == ret.getLoginType() || 1 == ret.getLoginType())) {
                    mBgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMenu(ret);
                        }
                    });
                } else {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IconManager.getInstance().hideIconWindow();
                        }
                    });
                }
            }
        });
    }

    public String getIconVersion() {
        return ICON_VERSION;
    }

    private void loadMenu(UserLoginRet ret) {
        // Platform 7 sends the pay token, every other platform the access token.
        String token = 7 == ret.platform ? ret.getPayToken() : ret.getAccessToken();
        // The menu tag held now is sent with the request; a successful reply replaces it with the
        // tag from the response.
        GetMenuRequest request = new GetMenuRequest(ePlatform.getEnum(ret.platform), ret.open_id, token,
                FloatMenu.getMenuInstance().getMenuTag(), new HttpResponseHandler<GetMenuResponse>() {
                    @Override
                    public void onResponse(final GetMenuResponse response) {
                        // A non-zero ret leaves both the stored menu and the icon exactly as they
                        // were.
                        if (0 != response.ret) {
                            Logger.w(TAG, "get menu failed: " + response.toString());
                            return;
                        }
                        // The FloatMenu fields are set on whichever thread delivers the response;
                        // only the window change is posted to the UI handler.
                        FloatMenu menu = FloatMenu.getMenuInstance();
                        menu.setIconCanBeShowed(response.iconCanBeShowed);
                        menu.setMenuTag(response.mMenuTag);
                        menu.setMenuUrl(response.mMenuMsgUrl);
                        // Stamped with the same constant that getIconVersion returns.
                        menu.setMenuVersion(ICON_VERSION);
                        menu.setMenuItems(response.mItems);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response.iconCanBeShowed) {
                                    IconManager.getInstance().showIconWindow(response.mIconUrl);
                                } else {
                                    IconManager.getInstance().hideIconWindow();
                                }
                            }
                        });
                    }
                });
        YSDKServer.getInstance().doRequest(request);
    }

    public void onResume(Activity activity) {
        IconManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        IconManager.getInstance().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        IconManager.getInstance().onDestroy(activity);
    }
}
