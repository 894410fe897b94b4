/*
 * Receives the local after-pay broadcast, asks the server for messages for that pay outcome, and
 * forwards them for display. The constructor registers the receiver right away. Each broadcast
 * sends a GetMsgListRequest whose callback reports the raw response and, when ret is 0, replaces
 * mServerMsgs. It then posts a message to the handler, and showMsg runs on the looper that
 * YSDKSystem returns for index 0, passing every stored item to the message-box listener.
 * unRegisterInnerXGBroadcast stops further deliveries.
 */
package com.tencent.ysdk.shell.module.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.external.LocalBroadcastManager;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxDataSource;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListRequest;
import com.tencent.ysdk.shell.module.msgbox.impl.request.GetMsgListResponse;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DataSourceAfterPay extends BroadcastReceiver
{
    public static final String PUSH_ACTION = "com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY";
    public static final String CONTENT_KEY = "MSG_LOCAL_BROADCAST_AFTER_PAY";
    /**
     * Intent extra keys read by onReceive to choose the scene and the pay error code.
     */
    public static final String PAY_SCENE = "pay_scene";
    public static final String PAY_ERRORCODE = "pay_errorcode";
    public static final String SCENE_AFTERPAY = "afterPay";
    public static final String SCENE_AFTERPAY_FAILED = "afterPayFailed";
    private static final String TAG = "DataSourceAfterPay";
    /**
     * Message code that the network callback posts and HandlerInUI matches before calling showMsg.
     */
    private static final int MSG_SHOW_MSG_AFTER_PAY = 4;

    private MsgBoxDataSource msgBoxDataSource;
    /**
     * Replaced as a whole by each successful response, not merged, and read later by showMsg on
     * the handler's looper.
     */
    private HashMap<String, MsgItem> mServerMsgs = new HashMap<>();

    private Handler mUiHandler = null;

    /**
     * 构造方法
     */
    public DataSourceAfterPay(MsgBoxDataSource mMsgBoxDataSource)
    {
        msgBoxDataSource = mMsgBoxDataSource;
        Looper uiLooper = YSDKSystem.getInstance().getLooper(0);
        mUiHandler = new HandlerInUI(uiLooper);
        // Registration happens inside the constructor, so broadcasts reach this object as soon as
        // it exists.
        registerInnerAfterPayBroadcast();
    }

    /**
     * 注册push事件触发的本地广播
     */
    protected void registerInnerAfterPayBroadcast()
    {
        Logger.d(TAG, "registerInnerAfterPayBroadcast");
        IntentFilter filter = new IntentFilter(PUSH_ACTION);
        LocalBroadcastManager.getInstance(YSDKSystem.getInstance().getApplicationContext()).registerReceiver(this,
                filter);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String mAccessToken;
        // When the login record's platform is 7, the pay token is sent as access_token. For any
        // other platform the access token is sent.
        if (7 == ret.platform)
            mAccessToken = ret.getPayToken();
        else
            mAccessToken = ret.getAccessToken();
        GetMsgListRequest.SCENE scene = GetMsgListRequest.SCENE.afterpay;
        String sceneString = intent.getStringExtra(PAY_SCENE);
        // Only the exact text "afterPayFailed" selects the failed scene. A missing, empty or other
        // value, including "afterPay", falls back to afterpay.
        if (!TextUtils.isEmpty(sceneString) && sceneString.equals(SCENE_AFTERPAY_FAILED))
        {
            scene = GetMsgListRequest.SCENE.afterpayFailed;
        } else
        {
            scene = GetMsgListRequest.SCENE.afterpay;
        }
        // Null when the broadcast carries no error code. It is stored before doRequest so that
        // getUrl includes it.
        String payErrorCode = intent.getStringExtra(PAY_ERRORCODE);
        GetMsgListRequest request = new GetMsgListRequest(
                scene,
                ePlatform.getEnum(ret.platform), ret.open_id, mAccessToken, "",
                new HttpResponseHandler<GetMsgListResponse>()
                {
                    @Override
                    public void onResponse(GetMsgListResponse response)
                    {
                        // Every response is reported, including responses with a nonzero ret,
                        // before the result is checked.
                        reportMsgPushEvent(response);
                        if (0 == response.ret)
                        {
                            mServerMsgs = response.msgList;
                            // The map is stored first and then display moves to the handler's
                            // looper. The callback thread itself never calls the listener.
                            mUiHandler.sendEmptyMessage(MSG_SHOW_MSG_AFTER_PAY);
                        } else
                        {
                            Logger.w("YSDK MSGBOX", "get bad response");
                        }
                    }
                }
        );
        request.setPayErrorCode(payErrorCode);
        YSDKServer.getInstance().doRequest(request);
    }

    private void reportMsgPushEvent(GetMsgListResponse response)
    {
        String sourceData = response.getSourceData();
        Map<String, String> params = new HashMap<>();
        params.put("msg_push_json", sourceData);

        // The login record is read when the response arrives, so the report carries the user
        // logged in at that moment.
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StatHelper.reportEventData(
                "YSDK_MSG_PUSH_RESPONSE", ret.ret, "", ret.platform, ret.open_id,
                params, System.currentTimeMillis(), true, StatConstants.EventType.Default,
                "");
    }

    /**
     * 取消注册push事件触发的本地广播
     */
    protected void unRegisterInnerXGBroadcast()
    {
        Logger.d(TAG, "unregisterInnerXGBroadcast");
        // Until this runs, the local broadcast manager keeps this receiver registered and
        // delivering.
        LocalBroadcastManager.getInstance(YSDKSystem.getInstance().getApplicationContext()).unregisterReceiver(this);
    }

    public void showMsg()
    {
        // HashMap order is unspecified, so items reach the listener in no fixed order. An empty
        // map shows nothing.
        Set<Map.Entry<String, MsgItem>> set = mServerMsgs.entrySet();
        Iterator<Map.Entry<String, MsgItem>> iterator = set.iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, MsgItem> entry = iterator.next();
            MsgItem tempItem = entry.getValue();
            msgBoxDataSource.mOnNewDataListener.onNewData(tempItem);
        }
    }

    private class HandlerInUI extends Handler
    {
        public HandlerInUI(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Message codes other than MSG_SHOW_MSG_AFTER_PAY are ignored.
            switch (msg.what)
            {
                case MSG_SHOW_MSG_AFTER_PAY:
                    showMsg();
                    break;
            }
        }
    }
}
