/*
 * Contract that the immersiveIcon module implements, so ImmersiveIconApiImpl can forward version
 * queries, feature actions and state listener registration to it.
 */
package com.tencent.ysdk.shell.module.immersiveicon;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

public interface ImmersiveIconInterface {
    String getImmersiveIconVersion();

    void performImmersiveIconAction(String featureData);

    void performImmersiveIconAction(String featureData, HashMap<String, String> extraData);

    void regOnStateChangeListener(OnStateChangeListener stateChangeListener);

    void notifyStateChange(String key, boolean value);
}
