package com.tencent.ysdk.module.immersiveicon;

import java.util.HashMap;

/**
 * The game's immersive-icon calls: entry points drawn by the game open the feature pages.
 */
public interface IImmersiveIconApi {
    String getIconVersion();

    void performFeature(String featureData);

    void performFeature(String featureData, HashMap<String, String> extraData);

    void regOnStateChangeListener(OnStateChangeListener listener);
}
