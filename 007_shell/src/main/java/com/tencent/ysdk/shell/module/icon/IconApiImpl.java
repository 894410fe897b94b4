/*
 * Wraps the module registered as "icon" in ModuleManager and forwards the version query and the
 * resume, pause and destroy calls to it. The lookup happens once, when the singleton is first
 * created. If the entry is absent or is not an IconModule, every call does nothing and the version
 * is "".
 */
package com.tencent.ysdk.shell.module.icon;

import android.app.Activity;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.icon.impl.IconModule;

/**
 * Facade of the "icon" module: its version and the activity lifecycle it follows.
 */
public class IconApiImpl {

    private static volatile IconApiImpl instance;
    private IconModule iconModule;

    private IconApiImpl() {
    }

    public static IconApiImpl getInstance() {
        if (instance == null) {
            synchronized (IconApiImpl.class) {
                if (instance == null) {
                    // The instance is fully set up in a local before it is published, so other
                    // threads never see it without its module field.
                    IconApiImpl temp = new IconApiImpl();
                    Module module = ModuleManager.getInstance().getModuleByName("icon");
                    // instanceof is also false for a null result from getModuleByName.
                    if (module instanceof IconModule) {
                        temp.iconModule = (IconModule) module;
                        Logger.d("YSDK_DOCTOR", "IconApi");
                    } else {
                        Logger.d("YSDK_DOCTOR", "IconApi module is bad");
                    }
                    instance = temp;
                }
            }
        }
        return instance;
    }

    /**
     * Sent to the menu server and the H5 pages; "" without the module.
     */
    public String getIconVersion() {
        return iconModule != null ? iconModule.getIconVersion() : "";
    }

    public void onResume(Activity activity) {
        if (iconModule != null) {
            iconModule.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (iconModule != null) {
            iconModule.onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (iconModule != null) {
            iconModule.onDestroy(activity);
        }
    }
}
