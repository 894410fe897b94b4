/*
 * Keeps a map from receiver to filter and delivers each sent intent to the matching receivers.
 * sendBroadcast matches the intent under the map's lock, then posts one delivery per target to the
 * main thread. register, unregister and send may therefore be called from any thread.
 */
package com.tencent.ysdk.shell.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Broadcasts inside this process only. A sent intent is delivered, on the main looper, to every
 * receiver whose filter matches it.
 */
public class LocalBroadcastManager {
    private static final String TAG = "LocalBroadcastManager";
    /**
     * Volatile so the double-checked lock in getInstance never sees a partly built instance.
     */
    private static volatile LocalBroadcastManager instance;

    private final Context mAppContext;
    private final Handler mHandler;
    /**
     * One filter per receiver. Registering the same receiver again replaces its filter.
     */
    private final HashMap<BroadcastReceiver, IntentFilter> mReceivers = new HashMap<>();

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalBroadcastManager.class) {
                if (instance == null) {
                    // The application context is kept, so the first caller's activity is not held.
                    // Later calls ignore their context.
                    instance = new LocalBroadcastManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            mReceivers.put(receiver, filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            mReceivers.remove(receiver);
        }
    }

    /**
     * Returns whether any receiver matched.
     */
    public boolean sendBroadcast(final Intent intent) {
        // Targets are collected under the lock and called outside it, so a receiver that registers
        // or unregisters in onReceive does not change the map while it is being iterated.
        ArrayList<BroadcastReceiver> targets = new ArrayList<>();
        String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
        synchronized (mReceivers) {
            for (Map.Entry<BroadcastReceiver, IntentFilter> entry : mReceivers.entrySet()) {
                // IntentFilter.match returns a negative value on a mismatch.
                if (entry.getValue().match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), TAG) >= 0) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (final BroadcastReceiver receiver : targets) {
            // Delivery is queued on the main looper and runs after this method returns. A receiver
            // unregistered in the meantime still gets the queued intent.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(mAppContext, intent);
                }
            });
        }
        // True means at least one filter matched, not that onReceive has run.
        return !targets.isEmpty();
    }
}
