package com.tencent.ysdk.framework;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declared in the SDK manifest, so Android creates it when the app starts, before any activity.
 * It registers YSDKLifeCycle for the application and keeps the start-up stats until the stat
 * module is up; YSDKLifeCycle sends them after the first activity through reportStatList().
 */
public class YSDKInitProvider extends ContentProvider {

    private static final List<HashMap<String, String>> statList = new ArrayList<>();
    private static long providerStartTime = 0;

    @Override
    public boolean onCreate() {
        providerStartTime = System.currentTimeMillis();
        YSDKLifeCycle.register((Application) getContext().getApplicationContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("register_time", String.valueOf(System.currentTimeMillis() - providerStartTime));
        synchronized (statList) {
            statList.add(params);
        }
        return true;
    }

    public static void reportStatList() {
        synchronized (statList) {
            for (HashMap<String, String> params : statList) {
                StatHelper.reportApiEventWithDeviceInfo("YSDK_System_Provider_Init", 0, "provider init", params,
                        providerStartTime, false);
            }
            statList.clear();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
