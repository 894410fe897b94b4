/*
 * Each test starts GameActivity with Sdk.device, waits for YSDKSystem to finish init, and then
 * drives one module through its public entry point. window scans the views held by
 * WindowManagerGlobal for one of a given class that is still attached. view, text and click
 * resolve ids by resource name against the app package. The self-check and privacy tests change
 * global settings and restore them in finally blocks, so later tests see the original values.
 */
package com.tencent.ysdk.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.libware.util.DebugPrefs;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.YSDKBasicSelfCheck;
import com.tencent.ysdk.shell.module.debug.view.DebugConfigView;
import com.tencent.ysdk.shell.module.debug.view.DebugIconView;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeService;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Crash listener, sandbox pipe, debug icon, self-check and the privacy switch, each from where the
 * program starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StatModulesTest {

    private static GameActivity startGame() {
        Sdk.device();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Init is awaited rather than assumed to be finished when setup() returns.
        Sdk.await("the SDK init", () -> YSDKSystem.getInstance().isInit());
        return game;
    }

    @Test
    public void crashReachesTheGamesBuglyListener() throws Exception {
        startGame();
        final AtomicInteger messages = new AtomicInteger();
        final AtomicInteger datas = new AtomicInteger();
        // Each callback counts its calls, so the test can check that one crash triggers each of
        // them exactly once.
        YSDKApi.setBuglyListener(new BuglyListener() {
            @Override
            public String OnCrashExtMessageNotify() {
                messages.incrementAndGet();
                return "level 7";
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                datas.incrementAndGet();
                return new byte[]{7};
            }
        });

        // The exception is uncaught, so the thread's uncaught-exception handling runs on that
        // thread before it dies; join() therefore returns only after the callbacks have run.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("the game crashed");
        });
        crashing.start();
        crashing.join();

        assertEquals(1, messages.get());
        assertEquals(1, datas.get());
    }

    @Test
    public void pipeCarriesAMessageToTheAppStoreAndBackToTheSdk() throws Exception {
        startGame();
        // The app store's side of the pipe: records what it is sent.
        final List<Map> received = new ArrayList<Map>();
        // The fake store copies the params and adds the event type, so both can be checked. It
        // returns an empty map.
        IPipeInterface.Stub store = new IPipeInterface.Stub() {
            @Override
            public Map sendEvent(int type, Map params) {
                Map copy = new HashMap(params);
                copy.put("type", type);
                received.add(copy);
                return new HashMap();
            }
        };
        // The shadow application binds that component name to the stub, so bindService connects to
        // it in-process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.tencent.android.qqdownloader", "com.tencent.assistant.PipeService"), store);

        HashMap<String, String> out = new HashMap<String, String>();
        out.put("openid", "player1");
        // Sent before the service is bound: kept, then delivered once connected.
        PipeSender.getInstance().sendIPCEvent(7, out);
        Sdk.await("the message at the app store", () -> !received.isEmpty());
        assertEquals(7, received.get(0).get("type"));
        assertEquals("player1", received.get(0).get("openid"));
        // Once bound, a message goes straight through.
        PipeSender.getInstance().sendIPCEvent(8, null);
        // No wait here: once the service is bound, sendIPCEvent delivers the message before it
        // returns.
        assertEquals(2, received.size());
        assertEquals(8, received.get(1).get("type"));

        // The other way: the app store binds the SDK's PipeService and sends an event.
        Intent bind = new Intent("com.tencent.ysdk.framework.communicate.PipeService");
        // The service is created and onBind is called with the bind intent; asInterface wraps the
        // returned binder, so sendEvent goes straight to the SDK's implementation.
        IPipeInterface sdk = IPipeInterface.Stub.asInterface(
                Robolectric.buildService(PipeService.class, bind).create().get().onBind(bind));
        HashMap<String, String> in = new HashMap<String, String>();
        in.put("cmd", "pay");
        Map answer = sdk.sendEvent(3, in);
        // The answer carries ret 0 and echoes both the event type and the sent parameters.
        assertEquals(0, answer.get("ret"));
        assertEquals(3, answer.get("type"));
        assertEquals("pay", answer.get("cmd"));
    }

    @Test
    public void debugIconOpensThePanelWhoseButtonsStoreTheDomainChoice() {
        GameActivity game = startGame();
        YSDKApi.showDebugIcon(game);
        DebugIconView icon = window(DebugIconView.class);
        assertNotNull("debug icon on screen", icon);

        icon.performClick();
        DebugConfigView panel = window(DebugConfigView.class);
        assertNotNull("debug panel on screen", panel);
        // The panel shows the same domain that getDebugUrl currently returns.
        assertEquals(YSDKSystem.getInstance().getDebugUrl(), text(panel, "com_tencent_ysdk_debug_config_current_domain_text"));
        assertTrue(text(panel, "com_tencent_ysdk_debug_config_info_text").contains("qqAppId: 1000000001"));

        // The choice is stored for the next start; clearing it returns to ysdkconf.ini's YSDK_URL.
        click(panel, "com_tencent_ysdk_debug_config_test_button");
        assertEquals("https://ysdktest.qq.com", DebugPrefs.get("key_debug_http_domain", ""));
        click(panel, "com_tencent_ysdk_debug_config_clear_button");
        assertEquals("", DebugPrefs.get("key_debug_http_domain", ""));

        click(panel, "com_tencent_ysdk_debug_config_remove_icon");
        // window skips views that have no parent, so a removed icon reads as null.
        assertEquals(null, window(DebugIconView.class));
        click(panel, "com_tencent_ysdk_debug_config_close_button");
        assertEquals(null, window(DebugConfigView.class));
    }

    private static <T extends View> T window(Class<T> type) {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(view) && view.getParent() != null) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * getIdentifier looks the name up as an "id" in the app's own package.
     */
    private static View view(View root, String name) {
        android.content.Context context = root.getContext();
        return root.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    private static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    private static void click(View root, String name) {
        view(root, name).performClick();
    }

    @Test
    public void selfCheckRunsOnlyInDevModeAndToastsEachConfigError() {
        startGame();
        // The current main activity is saved so the finally block can restore it for later tests.
        String mainActivity = YSDKSystem.getInstance().getMainActivityClzName();
        ShadowToast.reset();
        try {
            // The game's own way to name its main activity when the manifest's is not read.
            YSDKApi.setMainActivity(GameActivity.class.getName());
            // ysdkconf.ini's YSDK_URL names no test server: release mode, the registry skips the check.
            ModuleManager.getInstance().checkModuleConfig();
            assertEquals(0, ShadowToast.shownToastCount());

            // The basic check itself finds nothing wrong in the shipped settings...
            YSDKBasicSelfCheck.checkBasicInfo();
            assertEquals(0, ShadowToast.shownToastCount());
            // ...and toasts a main activity that is not a class of the game.
            YSDKApi.setMainActivity("com.example.NoSuchActivity");
            YSDKBasicSelfCheck.checkBasicInfo();
        } finally {
            YSDKApi.setMainActivity(mainActivity);
        }
        // Checked after the finally block: the one toast comes from the nonexistent activity name,
        // and the earlier checks raised none.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("MAIN_ACTIVITY"));
    }

    @Test
    public void privacySwitchGatesTheDeviceId() {
        startGame();
        try {
            // With the switch off the IMEI reads as empty; with it on, the device's value is
            // returned. The finally block turns the switch off again, which the last assertion
            // confirms.
            YSDKApi.setSensitivePermissionSwitchStatus(false);
            assertEquals("", StatApi.getInstance().getIMEI());
            YSDKApi.setSensitivePermissionSwitchStatus(true);
            assertEquals("861234567890123", StatApi.getInstance().getIMEI());
        } finally {
            YSDKApi.setSensitivePermissionSwitchStatus(false);
        }
        assertEquals("", StatApi.getInstance().getIMEI());
    }
}
