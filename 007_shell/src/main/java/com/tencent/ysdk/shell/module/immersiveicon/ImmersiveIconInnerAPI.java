package com.tencent.ysdk.shell.module.immersiveicon;

/**
 * Calls from other SDK parts into the immersive icon.
 */
public class ImmersiveIconInnerAPI {

    /**
     * A red point changed; the game's listener hears it under the feature's name.
     */
    public static void notifyStateChange(String iconID, boolean hasNew) {
        ImmersiveIconInterface immersiveIcon = ImmersiveIconApiImpl.getInstance().immersiveIconInterface;
        if (immersiveIcon != null) {
            immersiveIcon.notifyStateChange(iconID, hasNew);
        }
    }
}
