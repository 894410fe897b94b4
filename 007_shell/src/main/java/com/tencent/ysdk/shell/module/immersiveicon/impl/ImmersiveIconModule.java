/*
 * Gates the immersive-icon feature on a config switch and runs it through two handlers. A
 * background handler requests the feature list after a successful login, and a UI handler performs
 * a feature by opening its jump URL. Each successful response replaces featureItems, which
 * findItem, notifyStateChange and regOnStateChangeListener all read. A feature asked for before
 * any list arrives is parked in featureTagToLoad and extraDataToLoad and replayed when the
 * response comes. Red-point state comes from IconRedPointManager using each item's icon ID and
 * timestamp, and goes to one listener under the item's descriptive tag.
 */
package com.tencent.ysdk.shell.module.immersiveicon.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconInterface;
import com.tencent.ysdk.shell.module.immersiveicon.impl.request.GetFeatureRequest;
import com.tencent.ysdk.shell.module.immersiveicon.impl.request.GetFeatureResponse;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import java.util.HashMap;
import java.util.List;

/**
 * ImmersiveIcon模块 主实现类
 */
public class ImmersiveIconModule extends Module implements ImmersiveIconInterface
{
    public static final String                     TAG                                         = "YSDK IMMERSIVE ICON";
    /**
     * Message codes: HandlerInBG handles only the first and HandlerInUI only the second; either
     * handler ignores any other code.
     */
    private static final int                       MSG_ICON_GET_SETTINGS                       = 1;
    private static final int                       MSG_ICON_SHOW_PERFORM_FEATURE               = 2;
    /**
     * Bundle keys that carry the tag and the extra-data map from performImmersiveIconAction to the
     * UI handler.
     */
    private static final String                    KEY_ICON_SHOW_PERFORM_FEATURE_TAG           = "KEY_ICON_SHOW_PERFORM_FEATURE_TAG";
    private static final String                    KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA     = "KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA";
    /**
     * Used when the config has no version entry.
     */
    private static final String                    ICON_DEFAULT_VERSION                        = "YSDK_1";
    private Handler                                mUiHandler                                  = null;
    private Handler                                mBgHandler                                  = null;
    /**
     * Stays the empty string if the switch was off at init.
     */
    private String                                 mIconVersion                                = "";
    /**
     * Null until the first response with ret 0 arrives. It is then swapped for each later
     * successful list, and a failed response leaves it as it was.
     */
    private List<FeatureItem>                      featureItems;
    /**
     * Holds one listener; each registration replaces the previous one.
     */
    private OnStateChangeListener                  mListener;
    // 特性列表未就绪时, 待处理的特性标签.
    private String                                 featureTagToLoad                            = null;
    /**
     * Paired with featureTagToLoad, and both are cleared together after the replay.
     */
    private HashMap<String, String>                extraDataToLoad;
    public ImmersiveIconModule()
    {
        super();
        name = "immersiveIcon";
    }
    /**
     * 初始化
     */
    public void init()
    {
        super.init();
        // Handlers and the login listener exist only when the switch is on.
        // performImmersiveIconAction uses mUiHandler unchecked, so it requires init to have run
        // with the switch enabled.
        if (Config.isSwitchEnabled("YSDK_IMMERSIVE_ICON_SWITCH", false))
        {
            mIconVersion = Config.readConfig("YSDK_IMMERSIVE_ICON_VERSION", ICON_DEFAULT_VERSION);
            // The looper at index 0 backs the UI handler and the one at index 1 backs the
            // background handler.
            Looper uiLooper = YSDKSystem.getInstance().getLooper(0);
            mUiHandler = new HandlerInUI(uiLooper);
            Looper loopBG = YSDKSystem.getInstance().getLooper(1);
            mBgHandler = new HandlerInBG(loopBG);
            // Ties fetching to login, so the list is requested after each qualifying login.
            UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
        }
        else
        {
            Logger.w(TAG, "ImmersiveIcon is closed");
        }
    }
    private class HandlerInBG extends Handler
    {
        public HandlerInBG(Looper loop)
        {
            super(loop);
        }
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_ICON_GET_SETTINGS:
                ImmersiveIconModule.this.getFeatureListFromServerAsync();
                break;
            }
        }
    }
    private class HandlerInUI extends Handler
    {
        public HandlerInUI(Looper loop)
        {
            super(loop);
        }
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_ICON_SHOW_PERFORM_FEATURE:
                // The extra map may be null when the single-argument overload posted the message.
                String featureTag = (String) msg.getData().get(KEY_ICON_SHOW_PERFORM_FEATURE_TAG);
                @SuppressWarnings("unchecked")
                HashMap<String, String> extraData = (HashMap<String, String>) msg.getData().get(
                        KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA);
                ImmersiveIconModule.this.performImmersiveIconActionInUIThread(featureTag, extraData);
                break;
            }
        }
    }
    private class UserInnerLoginListenerImp implements UserInnerLoginListener
    {
        public void OnLoginNotify(UserLoginRet ret)
        {
            if (ret != null)
            {
                // A result counts as success only when ret and flag are both 0. A null result is
                // ignored without logging.
                if (0 == ret.ret && 0 == ret.flag)
                {
                    // Only login types 0 and 1 trigger a fetch; other successful logins do nothing
                    // here.
                    if (0 == ret.getLoginType() || 1 == ret.getLoginType()) {
                        getFeatureListFromServer();
                    }
                }
                else
                {
                    Logger.e("Immersive IconModule login Fail");
                }
            }
        }
    }
    /**
     * 请求Feature特性
     */
    public void getFeatureListFromServer()
    {
        if (Config.isSwitchEnabled("YSDK_IMMERSIVE_ICON_SWITCH", false))
        {
            Logger.d(ImmersiveIconModule.TAG, "get Feature List From Server");
            // Posts the request rather than calling it inline, so the network call starts on the
            // background looper.
            mBgHandler.sendEmptyMessage(MSG_ICON_GET_SETTINGS);
        }
        else
        {
            Logger.w("getFeatureListFromServer icon module is closed");
        }
    }
    /**
     * 读取icon版本
     * @return 面板版本
     */
    public String getIconVersion()
    {
        // Returns the configured version (or YSDK_1) when the switch is on, and "" when it is off.
        if (Config.isSwitchEnabled("YSDK_IMMERSIVE_ICON_SWITCH", false))
        {
            Logger.d(ImmersiveIconModule.TAG, "getIconVersion");
            return mIconVersion;
        }
        else
        {
            Logger.w("getFeatureListFromServer icon module is closed");
            return "";
        }
    }
    private void getFeatureListFromServerAsync()
    {
        GetFeatureResponseHandle handler = new GetFeatureResponseHandle();
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String token = "";
        // Platform 7 sends the pay token and every other platform sends the access token.
        if (7 == ret.platform)
        {
            token = ret.getPayToken();
        }
        else
        {
            token = ret.getAccessToken();
        }
        GetFeatureRequest checkRequest = new GetFeatureRequest(ePlatform.getEnum(ret.platform), ret.open_id, token, handler);
        // The response is delivered to GetFeatureResponseHandle, which stores the list.
        YSDKServer.getInstance().doRequest(checkRequest);
    }
    private class GetFeatureResponseHandle implements HttpResponseHandler<GetFeatureResponse>
    {
        public void onResponse(GetFeatureResponse response)
        {
            Logger.d(response.toString());
            if (0 == response.ret)
            {
                featureItems = response.featureItems;
                // Replays a feature that was requested while the list was missing.
                // performImmersiveIconAction posts to the UI handler again, where findItem now
                // sees the new list. Clearing right after posting means the pending tag is
                // replayed only once.
                if (featureTagToLoad != null)
                {
                    performImmersiveIconAction(featureTagToLoad, extraDataToLoad);
                    // 复原为初始状态。
                    featureTagToLoad = null;
                    extraDataToLoad = null;
                }
            }
            else
            {
                Logger.w("load icon get bad response, don't show icon");
            }
        }
    }
    /**
     * Matches the tag against each item's desc, not its icon ID, and the first match wins. It
     * returns null when no list is loaded, the tag is null, or nothing matches. For example, tag
     * "shop" finds the item whose desc is "shop".
     */
    private FeatureItem findItem(String tag)
    {
        if (featureItems == null || tag == null)
        {
            Logger.e("performImmersiveIconModule not init or param error");
            return null;
        }
        for (FeatureItem featureItem : featureItems)
        {
            if (tag.equals(featureItem.getDesc()))
            {
                Logger.d("performImmersiveIconAction tag " + tag + " find ,URL is " + featureItem.getJmpUrl());
                return featureItem;
            }
        }
        Logger.e("performImmersiveIconAction tag " + tag + " not find");
        return null;
    }
    @Override
    public void performImmersiveIconAction(String tag)
    {
        Logger.d("performImmersiveIconAction tag " + tag);
        performImmersiveIconAction(tag, null);
    }
    @Override
    public void performImmersiveIconAction(String tag, HashMap<String, String> extraData)
    {
        Logger.d("performImmersiveIconAction tag " + tag);
        Message message = mUiHandler.obtainMessage();
        message.what = MSG_ICON_SHOW_PERFORM_FEATURE;
        Bundle data = new Bundle();
        data.putSerializable(KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA, extraData);
        data.putSerializable(KEY_ICON_SHOW_PERFORM_FEATURE_TAG, tag);
        message.setData(data);
        mUiHandler.sendMessage(message);
    }
    public void performImmersiveIconActionInUIThread(String tag, HashMap<String, String> extraData)
    {
        Logger.d("performImmersiveIconActionInUIThread tag " + tag);
        // An empty tag is only logged and the lookup still runs. A null tag makes findItem return
        // null.
        if (TextUtils.isEmpty(tag))
        {
            Logger.d("performImmersiveIconActionInUIThread tag is Null");
        }
        FeatureItem featureItem = findItem(tag);
        if (featureItem != null)
        {
            // Opens the item's jump URL and passes the caller's extra data along.
            IntentRouter.commonJump(YSDKSystem.getInstance().getApplicationContext(), featureItem.getJmpUrl(), extraData, 1);
            // For a red item, the item's icon ID and timestamp go to IconRedPointManager after the
            // jump, so its stored red-point state is updated.
            if (featureItem.isRed())
            {
                Log.i(IconRedPointManager.TAG, "performImmersiveIconActionInUIThread tag " + tag + " isRed.");
                String innerID = featureItem.getIconID();
                String TS = featureItem.getTs();
                IconRedPointManager.stateUpdate(innerID, TS);
            }
            else
            {
                Log.i(IconRedPointManager.TAG, "performImmersiveIconActionInUIThread tag " + tag + " is Not Red.");
            }
        }
        else
        {
            // A request is parked only when no list is loaded; with a loaded list, an unknown tag
            // is dropped. Each park overwrites an earlier one, so only the latest tag is replayed.
            // A null tag parks null, and nothing is replayed.
            if (featureItems == null)
            {
                // 未读取到面板数据, 可能未登陆. 设置标志, 在面板请求完成后, 再处理.
                Log.i(IconRedPointManager.TAG, "performImmersiveIconActionInUIThread tag " + tag + " is Not ready. will load soon");
                featureTagToLoad = tag;
                extraDataToLoad = extraData;
            }
        }
    }
    @Override
    public String getImmersiveIconVersion()
    {
        return getIconVersion();
    }
    /**
     * If the list is not loaded, it only stores the listener. Otherwise every red item is checked
     * with IconRedPointManager and reported through notifyStateChange, while non-red items are not
     * reported.
     */
    public void regOnStateChangeListener(OnStateChangeListener listener)
    {
        Log.d(IconRedPointManager.TAG, "ImmersiveIcon regOnStateChangeListener");
        mListener = listener;
        if (featureItems == null)
        {
            return;
        }
        for (final FeatureItem featureItem : featureItems)
        {
            if (featureItem.isRed())
            {
                Log.d(IconRedPointManager.TAG, "ImmersiveIcon iconID: " + featureItem.getIconID() + "isRed");
                // 只有在注册监听时, 读取icon是否需要显示红点.
                // 否则游戏方收到的红点状态可能与icon实际状态不一致.
                boolean needshow = IconRedPointManager.needShowRedPoint(featureItem.getIconID(), featureItem.getTs());
                // 通知外部
                notifyStateChange(featureItem.getIconID(), needshow);
            }
        }
    }
    /**
     * Maps an inner icon ID to the outward desc using the first item with a non-empty, equal icon
     * ID. The listener is called only when that desc is non-empty. For example, with an item
     * {iconID "a", desc "shop"}, innerTag "a" leads to onStateChange("shop", hasNew).
     */
    public void notifyStateChange(String innerTag, boolean hasNew)
    {
        Log.d(IconRedPointManager.TAG, "ImmersiveIcon NotifyStateChange innerTag:" + innerTag + " hasNew" + hasNew);
        if (mListener != null)
        {
            String outterTag = null;
            // Any exception from the lookup or from the listener is caught and logged here, so it
            // does not reach the caller.
            try
            {
                FeatureItem featureItem = null;
                for (int i = 0; i < featureItems.size(); i++)
                {
                    featureItem = featureItems.get(i);
                    if (!TextUtils.isEmpty(featureItem.getIconID()) && featureItem.getIconID().equals(innerTag))
                    {
                        outterTag = featureItem.getDesc();
                        Log.d(IconRedPointManager.TAG, "Find innerTag:" + innerTag + " outterTag " + outterTag);
                        break;
                    }
                }
                if (!TextUtils.isEmpty(outterTag))
                {
                    mListener.onStateChange(outterTag, hasNew);
                }
                else
                {
                    Log.e(IconRedPointManager.TAG, "innerID Not match out Tag");
                }
            }
            catch (Exception e)
            {
                Log.e(IconRedPointManager.TAG, "游戏请检查红点状态改变逻辑异常");
                e.printStackTrace();
            }
        }
        else
        {
            Log.d(IconRedPointManager.TAG, "ImmersiveIcon NotifyStateChange listener is Null");
        }
    }
}
