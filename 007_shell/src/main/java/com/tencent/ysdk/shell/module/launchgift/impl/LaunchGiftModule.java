/*
 * Module that records whether the app was started with the launch-from-YYB intent flag, and holds
 * the game uid and a GUID taken from the intent. handleIntent must run before checkLaunchGift
 * means anything. showLaunchGiftView opens the "launchGift" feature through ImmersiveIconApiImpl
 * and clears the flag, so later checks return false until a new intent sets it again.
 * notifyLaunchGift forwards gift data to the listener registered by the game.
 */
package com.tencent.ysdk.shell.module.launchgift.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconApiImpl;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInterface;

public class LaunchGiftModule extends Module implements LaunchGiftInterface {

    public static final String TAG = "YSDK_LAUNCH_GIFT";

    /**
     * Starts empty; showLaunchGiftView only logs an error for an empty uid and goes on anyway.
     */
    private String gameUid = "";

    private String yybGuid = "";

    private static final String ICON_DEFAULT_VERSION = "YSDK_1";

    /**
     * Set from intent extras by handleIntent and cleared by showLaunchGiftView.
     */
    private boolean isLaunchFromYYB = false;

    private OnLaunchGiftListener onLaunchGiftListener;

    private static final String INTENT_LAUNCH_FROM_YYB = "INTENT_LAUNCH_FROM_YYB";
    private static final String INTENT_LAUNCH_FROM_YYB_PARAM = "INTENT_LAUNCH_FROM_YYB_PARAM";

    public LaunchGiftModule(){
        super();
        // Must match the name LaunchGiftApiImpl looks up, or the facade gets no delegate.
        name = "launchGift";
    }


    @Override
    public void init(){
        super.init();
    }

    @Override
    public void handleIntent(Intent intent) {
        try{
            // The current value is the default, so an intent without the extra keeps the earlier
            // state. A null intent throws, and the catch below only logs it.
            isLaunchFromYYB = intent.getBooleanExtra(INTENT_LAUNCH_FROM_YYB, isLaunchFromYYB);
            String tempYybuid = intent.getStringExtra(INTENT_LAUNCH_FROM_YYB_PARAM);
            // A missing or empty parameter keeps the GUID already stored.
            if(!TextUtils.isEmpty(tempYybuid)){
                yybGuid = tempYybuid;
            }
            Logger.d(TAG, "handleIntent isLaunchFromYYB:" + isLaunchFromYYB);
        }catch (Exception e){
            Logger.e(TAG, "handleIntent isLaunchFromYYB fail");
        }
    }

    @Override
    public boolean checkLaunchGift() {
        Logger.d(TAG, "checkLaunchGift isLaunchFromYYB:" + isLaunchFromYYB);
        return isLaunchFromYYB;
    }

    @Override
    public void setGameUID(String uid) {
        gameUid = uid;
    }

    @Override
    public String getGameUID(){
        return gameUid;
    }

    @Override
    public String getYYB_GUID(){
        return yybGuid;
    }

    @Override
    public void showLaunchGiftView() {
        if(TextUtils.isEmpty(getGameUID())){
            Logger.e("YSDK_DOCTOR", "showLaunchGiftView send to sdk with extraData uid is null");
        }else{
            Logger.d(TAG, "showLaunchGiftView send to sdk with extraData uid:" + getGameUID());
        }
        // The feature is opened whether or not a uid was set. Clearing the flag afterwards means
        // one launch intent shows the gift once.
        ImmersiveIconApiImpl.getInstance().performFeature("launchGift");
        isLaunchFromYYB = false;
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener onLaunchGiftListener) {
        this.onLaunchGiftListener = onLaunchGiftListener;
        Logger.d(TAG, "regOnLaunchGiftListener success :" +  onLaunchGiftListener.toString());
    }

    @Override
    public void notifyLaunchGift(LaunchGiftDataEntity launchGiftData){
        try{
            // Both the listener and the data are required; otherwise only an error is logged and
            // the game gets no callback. Exceptions thrown by the listener are caught and logged.
            if(onLaunchGiftListener != null && launchGiftData != null){
                Logger.d(TAG, "LaunchGift send to game success: onLaunchGiftListener is calling ");
                this.onLaunchGiftListener.notifyLaunchGift(launchGiftData.conf, launchGiftData.ts, launchGiftData.sig);
                Logger.d(TAG, "LaunchGift send to game success: onLaunchGiftListener is called ");
            }else{
                Logger.e(TAG, "LaunchGift send to game has Exception: onLaunchGiftListener is Null or launchGiftData is Null");
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.e(TAG, "LaunchGift send to game has Exception:" + e.getMessage());
        }
    }
}
