package com.tencent.ysdk.shell.module.icon;

import com.tencent.ysdk.shell.module.icon.impl.IconManager;

/**
 * Calls from other SDK parts into the floating icon.
 */
public class IconInnerAPI {

    /**
     * A menu item's red point changed; the icon's red point is recomputed from the menu.
     */
    public static void notifyStateChange(String iconID, boolean hasNew) {
        IconManager.getInstance().notifyStateChange();
    }
}
