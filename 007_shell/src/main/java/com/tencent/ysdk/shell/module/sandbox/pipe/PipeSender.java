/*
 * Sends events to a pipe service in another package over an AIDL interface and queues them until a
 * connection exists. sendIPCEvent sends at once when the interface is set; otherwise it asks to
 * bind and adds the event to a cache. onServiceConnected stores the interface and replays the
 * cache in the order events arrived. onServiceDisconnected clears both the interface and the bind
 * flag, so the next send binds again. One lazily created instance is both the sender and the
 * connection callback.
 */
package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PipeSender implements ServiceConnection {
    private static final String TAG = "pipe_sandbox";
    private static PipeSender sInstance = null;
    private IPipeInterface mPipeInterface;
    private List<Pair<Integer, Map>> mEventCache = new ArrayList<>();
    /**
     * Set only once the connection is made, not when a bind is asked for, so every send that comes
     * before the connection calls bindService again.
     */
    private boolean mHasBind = false;

    public static PipeSender getInstance() {
        if (sInstance == null) {
            sInstance = new PipeSender();
        }
        return sInstance;
    }

    private void bindService(Context context) {
        Logger.d(TAG, "request bind pipe service");
        Intent intent = new Intent();
        intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
        intent.setPackage("com.tencent.android.qqdownloader");
        // Passes the singleton as the connection callback, which is the same object when reached
        // through getInstance.
        context.bindService(intent, PipeSender.getInstance(), Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.d(TAG, "pipe service has connected");
        mHasBind = true;
        mPipeInterface = IPipeInterface.Stub.asInterface(service);
        if (mEventCache.isEmpty() || mPipeInterface == null) {
            return;
        }
        // Flush events that were queued while the service was not connected
        Iterator<Pair<Integer, Map>> it = mEventCache.iterator();
        while (it.hasNext()) {
            Pair<Integer, Map> event = it.next();
            // Now that the interface is set, sendIPCEvent sends the event directly; if the remote
            // call throws, the exception is caught there and the event is still removed from the
            // cache.
            sendIPCEvent(event.first, event.second);
            it.remove();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mPipeInterface = null;
        mHasBind = false;
    }

    public void sendIPCEvent(int eventType, Map params) {
        try {
            if (params == null) {
                // A null map becomes an empty one, so the remote side always receives a map.
                params = new HashMap();
            }
            if (mPipeInterface != null) {
                mPipeInterface.sendEvent(eventType, params);
                Logger.d(TAG, "event : " + eventType + " has send");
            } else {
                Logger.d(TAG, "service not connect");
                if (!mHasBind) {
                    bindService(YSDKSystem.getInstance().getApplicationContext());
                }
                // ArrayList.add always returns true, so the cached message is always logged.
                boolean isCache = mEventCache.add(new Pair<Integer, Map>(eventType, params));
                if (isCache) {
                    Logger.d(TAG, "event:" + eventType + " has cached");
                }
            }
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }
}
