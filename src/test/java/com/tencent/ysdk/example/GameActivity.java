/*
 * Acts as the host game for the SDK. Each lifecycle step it overrides, plus new intents and
 * activity results, is passed on to YSDKApi. At creation it reads the version and channel,
 * registers its user listener and starts a QQ login. Results come back through that listener,
 * which keeps every login result in the public logins list for callers to poll and prints each
 * login, wake-up and relation result with a "[game]" prefix.
 */
package com.tencent.ysdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's main activity: it does the host's part only. It hands its lifecycle to
 * YSDKApi, asks for the version and channel, logs in with QQ and prints what comes back.
 */
public class GameActivity extends Activity {

    /**
     * Login results in arrival order. Callers wait for the list to be non-empty and then take the
     * last element as the newest result.
     */
    public final List<UserLoginRet> logins = new ArrayList<UserLoginRet>();

    private final UserListener userListener = new UserListener() {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            logins.add(ret);
            print("login: ret=" + ret.ret + " flag=" + ret.flag + " msg=" + ret.msg + " platform=" + ret.platform
                    + " open_id=" + ret.open_id + " pf=" + ret.pf + " access_token=" + ret.getAccessToken());
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            print("wakeup: flag=" + ret.flag + " platform=" + ret.platform);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            print("relation: " + ret);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YSDKApi.onCreate(this);
        YSDKApi.handleIntent(getIntent());
        print("version: " + YSDKApi.getVersion());
        print("channel: " + YSDKApi.getChannelId());
        // The listener is registered before login is called, so the QQ login started on the next
        // line has a listener to report to.
        YSDKApi.setUserListener(userListener);
        YSDKApi.login(ePlatform.QQ);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSDKApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSDKApi.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, the reverse of onCreate, where super runs first
        // and the SDK after it.
        YSDKApi.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YSDKApi.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
