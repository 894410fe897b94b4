/*
 * Bound service that offers the pipe interface to other processes. Each incoming sendEvent call
 * goes to PipeEventHandler.dispatchEvent, and the map that call returns is passed back to the
 * caller.
 */
package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.Map;

public class PipeService extends Service {
    private static final String TAG = "pipe_plugin";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "PipeService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "PipeService onStartCommand");
        // Keeps the default start behaviour; the interface is reached through binding, not
        // starting.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * One stub per service instance, returned by every bind. Calls from other processes arrive on
     * binder threads, so dispatchEvent runs off the main thread.
     */
    IPipeInterface.Stub mStub = new IPipeInterface.Stub() {
        @Override
        public Map sendEvent(int type, Map params) throws RemoteException {
            return PipeEventHandler.dispatchEvent(type, params);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mStub;
    }
}
