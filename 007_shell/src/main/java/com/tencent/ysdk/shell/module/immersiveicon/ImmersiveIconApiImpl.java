/*
 * Singleton that forwards the immersive icon API to the module registered as "immersiveIcon" in
 * ModuleManager. The lookup runs once, inside the first getInstance call. If the manager is null,
 * or the module is absent or not an ImmersiveIconInterface, the field stays null. In that case
 * every method does nothing, and getIconVersion returns an empty string.
 */
package com.tencent.ysdk.shell.module.immersiveicon;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

import java.util.HashMap;

@YSDKSupportVersion("1.3.2")
public class ImmersiveIconApiImpl implements IImmersiveIconApi {

    protected ImmersiveIconInterface immersiveIconInterface = null;

    private static volatile ImmersiveIconApiImpl instance = null;

    private ImmersiveIconApiImpl() {
    }

    public static ImmersiveIconApiImpl getInstance() {
        if (instance == null) {
            synchronized (ImmersiveIconApiImpl.class) {
                if (instance == null) {
                    // The instance is built and wired in a local first, then published to the
                    // volatile field. Other threads therefore never see it before the module field
                    // is set.
                    ImmersiveIconApiImpl temp = new ImmersiveIconApiImpl();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("immersiveIcon");
                        if (module != null && module instanceof ImmersiveIconInterface) {
                            temp.immersiveIconInterface = (ImmersiveIconInterface) module;
                            Logger.d("YSDK_DOCTOR", "ImmersiveIconApi");
                        }else{
                            Logger.d("YSDK_DOCTOR", "ImmersiveIconApi module is bad");
                        }
                    }
                    // The instance is stored even when the lookup failed, so a module registered
                    // later is never picked up by this singleton.
                    instance = temp;
                }
            }
        }
        return instance;
    }

    @Override
    public String getIconVersion() {
        if (immersiveIconInterface != null) {
            return immersiveIconInterface.getImmersiveIconVersion();
        }
        // An empty string stands for no module available.
        return "";
    }

    @Override
    public void performFeature(String featureData) {
        if (immersiveIconInterface != null)
            immersiveIconInterface.performImmersiveIconAction(featureData);
    }

    @Override
    public void performFeature(String featureData, HashMap<String, String> extraData) {
        if (immersiveIconInterface != null)
            immersiveIconInterface.performImmersiveIconAction(featureData, extraData);
    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener listener) {
        if(immersiveIconInterface != null)
            immersiveIconInterface.regOnStateChangeListener(listener);
    }

}
