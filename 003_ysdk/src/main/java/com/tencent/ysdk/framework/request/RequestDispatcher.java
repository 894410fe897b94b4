/*
 * Holds a single shared instance that moves ApiRequest objects onto a worker looper and, on that
 * thread, hands them to a RequestManager. init must run before post, because it creates both the
 * manager and the Handler that post uses. Calling init again replaces both.
 */
package com.tencent.ysdk.framework.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.log.Logger;

/**
 * 描述：管理YSDK所有的Http请求
 */
public class RequestDispatcher {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RequestDispatcher instance;

    private RequestManager requestManager;

    private Handler handler;

    public static RequestDispatcher getInstance() {
        if (null == instance) {
            synchronized (RequestDispatcher.class) {
                if (null == instance) {
                    instance = new RequestDispatcher();
                }
            }
        }
        return instance;
    }

    private RequestDispatcher() {

    }

    public void init(Activity activity) {
        requestManager = new RequestManager();
        requestManager.init(activity);
        Looper looper = YsdkCore.getInstance().getLooper(2);
        handler = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                // Only what 0 is handled. A message of that kind whose obj is not an ApiRequest is
                // logged and dropped.
                switch (msg.what) {
                    case 0:
                        if (null == msg.obj || !(msg.obj instanceof ApiRequest)) {
                            Logger.d("YSDK_SERVER", msg.toString());
                        } else {
                            requestManager.sendRequest((ApiRequest) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Returns at once; the request is sent later on the looper thread, in the order of posting.
     */
    public void post(ApiRequest request) {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }
}
