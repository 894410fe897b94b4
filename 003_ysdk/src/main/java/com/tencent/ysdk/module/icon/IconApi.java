/*
 * Gives the rest of the SDK one entry point to the "icon" module. The singleton looks the module
 * up from ModuleManager once and keeps it as an IconInterface. Each public method forwards to it
 * and does nothing when the lookup failed, so callers need no null check.
 */
package com.tencent.ysdk.module.icon;

import android.app.Activity;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

public class IconApi {
    /**
     * ALERT_SCENE_INIT equals the scenario 1 that IconModule passes to showPopView after the icon
     * data first loads.
     */
    public final static int ALERT_SCENE_INIT = 1;
    public final static int ALERT_SCENE_EXIST = 2;
    private static volatile IconApi instance = null;
    private IconInterface iconInterface = null;

    public static IconApi getInstance() {
        if (null == instance) {
            synchronized (IconApi.class) {
                if (null == instance) {
                    IconApi temp = new IconApi();
                    ModuleManager manager = ModuleManager.getInstance();
                    if (null != manager) {
                        BaseModule module = manager.getModule("icon");
                        // The module is used only if it implements IconInterface; a module of any
                        // other type is logged and ignored.
                        if (null != module && module instanceof IconInterface) {
                            temp.iconInterface = (IconInterface) module;
                            Logger.debug("YSDK_DOCTOR", "IconApi");
                        } else {
                            Logger.debug("YSDK_DOCTOR", "IconApi module is bad");
                        }
                    }
                    // The instance is published even when the module was missing or of the wrong
                    // type, so later calls do not retry the lookup and stay no-ops.
                    instance = temp;
                }
            }
        }
        return instance;
    }

    private IconApi() {

    }

    public void loadIcon() {
        if (null != this.iconInterface) {
            this.iconInterface.loadIcon();
        }
    }
    
    public void hideIcon() {
        if (null != this.iconInterface) {
            this.iconInterface.hideIcon();
        }
    }

    public void showPopView(int scenario) {
        if (null != this.iconInterface) {
            this.iconInterface.showPopView(scenario);
        }
    }
    
    public void onResume(Activity activity) {
        if (null != this.iconInterface) {
            this.iconInterface.onResume();
        }
    }

    public void onPause(Activity activity) {
        if (null != this.iconInterface) {
            this.iconInterface.onPause();
        }
    }

    public void onDestroy(Activity activity) {
        if (null != this.iconInterface) {
            this.iconInterface.onDestroy();
        }
    }

}
