package com.tencent.ysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/**
 * The start as Android makes it: the manifest's provider, then the app's first activity (a plain
 * one that calls nothing of the SDK) brings up the core. The core and the lifecycle start once per
 * process, so this class runs in a sandbox of its own (a distinct instrumentation config), as a
 * fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ysdk.core.freshprocess")
public class CoreStartTest {

    @Test
    public void providerThenFirstActivityBringsUpTheCore() throws Exception {
        Sdk.device();
        YSDKSystem core = YSDKSystem.getInstance();
        assertFalse(core.isInit());

        Robolectric.buildContentProvider(YSDKInitProvider.class).create();
        // The provider registered the lifecycle and handed it the manifest's MAIN_ACTIVITY.
        assertEquals("com.tencent.ysdk.example.GameActivity", core.getMainActivityClzName());
        assertFalse(core.isInit());

        Robolectric.buildActivity(Activity.class).setup();

        assertTrue(core.isInit());
        // ysdkconf.ini was read.
        assertEquals("1000000001", core.getQQAppId());
        assertEquals("wx0000000000000001", core.getWXAppId());
        assertEquals("http://127.0.0.1:18930", core.getDebugUrl());
        // Looper 0 is the main looper, the others a worker's.
        assertSame(Looper.getMainLooper(), core.getLooper(0));
        assertNotNull(core.getLooper(1));
        assertNotSame(Looper.getMainLooper(), core.getLooper(1));
        // The registry's init loaded its modules.
        Field field = ModuleManager.class.getDeclaredField("mModules");
        field.setAccessible(true);
        Map<?, ?> loaded = (Map<?, ?>) field.get(ModuleManager.getInstance());
        assertTrue(loaded.toString(), loaded.keySet().containsAll(Arrays.asList("stat", "msgBox", "user_qq",
                "user_wx", "user_guest", "user", "pay", "immersiveIcon", "h5game", "icon")));
        // libYSDK.so is missing: the core took its own failure path and went on.
        assertTrue(logged("YSDK", "YSDKSo module is bad"));
        // The cloud settings were pulled from the backend stand-in, which accepted the request.
        Sdk.await("the cloud settings answer", () -> logged("beacon", "/YSDK_CLOUD "));
        assertTrue(logged("beacon", "/YSDK_CLOUD ", "detail_msg=success", "param_FailCode=0,"));
    }

    /** Whether one log line of the tag holds all the parts. */
    static boolean logged(String tag, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = item.msg != null;
            for (String part : parts) {
                all = all && item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
