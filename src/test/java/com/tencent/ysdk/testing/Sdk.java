package com.tencent.ysdk.testing;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import ysdkstub.backend.BackendServer;

/**
 * What the tests and the example game share: the backend stand-in on the port that ysdkconf.ini's
 * YSDK_URL names, the parts of a device that Robolectric leaves out, and a way to wait for the
 * SDK's threads.
 */
public final class Sdk {

    public static final int BACKEND_PORT = 18930;

    private Sdk() {
    }

    /** Starts the backend stand-in once per JVM, and gives the app the device parts the SDK reads. */
    public static Application device() {
        ShadowLog.stream = System.out;
        try {
            BackendServer.start(BACKEND_PORT);
        } catch (BindException alreadyRunning) {
            // An earlier test in this JVM started it.
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // A device always has a native library folder; Robolectric gives none.
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir(), "lib").getPath();
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "861234567890123");
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    /** Runs the main looper and lets the SDK's threads and the server work until the condition holds. */
    public static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }
}
