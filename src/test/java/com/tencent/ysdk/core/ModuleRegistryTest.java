/*
 * Starts the SDK with a real activity, then asks ModuleManager for each module name in ASKED and
 * checks that a module comes back. It also checks that "realName" resolves to RealNameModule
 * itself.
 */
package com.tencent.ysdk.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.realName.impl.RealNameModule;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The registry: every name the code asks ModuleManager for gives a module.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleRegistryTest {

    /** The names the SDK's code asks the registry for. */
    private static final String[] ASKED = {"user_qq", "user_wx", "user_guest", "user_free_login", "user", "stat",
            "report", "bugly", "pay", "realName", "icon", "immersiveIcon", "launchGift", "msgBox", "share", "h5game",
            "antiAddiction"};

    @Test
    public void everyNameAskedForResolvesToAModule() {
        Sdk.device();
        // The registry is filled during startup, so lookups before onCreate would find nothing.
        YSDKApi.onCreate(Robolectric.buildActivity(Activity.class).setup().get());

        for (String name : ASKED) {
            Module module = ModuleManager.getInstance().getModuleByName(name);
            // The name is the assertion message, so a failure shows which module is missing.
            assertNotNull(name, module);
        }
        // Stricter than a null check: the concrete class must be RealNameModule.
        assertTrue(ModuleManager.getInstance().getModuleByName("realName") instanceof RealNameModule);
    }
}
