/*
 * Singleton facade that forwards the public launch-gift API to the module registered under the
 * name "launchGift". If that module is missing or does not implement LaunchGiftInterface, the
 * delegate stays null: every call does nothing and checkLaunchGift returns false.
 */
package com.tencent.ysdk.shell.module.launchgift;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

public class LaunchGiftApiImpl implements ILaunchGiftApi {

    /**
     * Assigned at most once, inside getInstance, and null when the module lookup fails.
     */
    protected LaunchGiftInterface launchGiftInterface = null;

    private volatile static LaunchGiftApiImpl instance;

    public static LaunchGiftApiImpl getInstance() {
        // Double-checked locking on a volatile field. The instance is wired fully in temp before
        // it is published, so other threads never see it half set up.
        if (instance == null) {
            synchronized (LaunchGiftApiImpl.class) {
                if (instance == null) {
                    LaunchGiftApiImpl temp = new LaunchGiftApiImpl();
                    ModuleManager moduleManager = ModuleManager.getInstance();

                    // With no ModuleManager the instance is still created and cached without a
                    // delegate, and the lookup is not tried again.
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("launchGift");
                        if (module != null && module instanceof LaunchGiftInterface) {
                            temp.launchGiftInterface = (LaunchGiftInterface) module;
                            Logger.d("YSDK_DOCTOR" , "LaunchGiftApi");
                        } else {
                            Logger.d("YSDK_DOCTOR" , "LaunchGiftApi module is bad");
                        }
                    }
                    // Published even when no module was found, so a later registration of the
                    // module is not picked up.
                    instance = temp;
                }
            }
        }
        return instance;
    }

    @Override
    public boolean checkLaunchGift(){
        if(launchGiftInterface!= null){
            return launchGiftInterface.checkLaunchGift();
        }
        return false;
    }

    @Override
    public void setGameUID(String uid) {
        if(launchGiftInterface!= null){
            launchGiftInterface.setGameUID(uid);
        }
    }

    @Override
    public void showLaunchGiftView() {
        if(launchGiftInterface!= null){
            launchGiftInterface.showLaunchGiftView();
        }
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener) {
        if(launchGiftInterface!= null){
            launchGiftInterface.regOnLaunchGiftListener(onLaunchGiftListener);
        }
    }
}
