package com.tencent.ysdk.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The launch stats that the manifest's provider sets up: it registers YSDKLifeCycle, whose static
 * state lives once per process. This class gets a process of its own (a sandbox of its own, keyed
 * by the instrumented class), and YSDKLifeCycle reads the test clock so the 60 s rule can be run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.ysdk.shell.framework.YSDKLifeCycle")
public class StatLaunchTest {

    @Test
    public void coldLaunchOnFirstResumeWarmLaunchOnlyAfterAMinuteInTheBackground() {
        Sdk.device();
        // As Android does: the manifest's provider is created before the first activity.
        Robolectric.setupContentProvider(YSDKInitProvider.class);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

        // The provider's start-up stat and the cold launch go out on the first resume after init.
        Sdk.await("the cold launch", () -> Beacon.launches("cold") == 1);
        Sdk.await("the provider stat", () -> !Beacon.named("YSDK_System_Provider_Init").isEmpty());
        assertEquals(0, Beacon.launches("warm"));
        String session = YSDKLifeCycle.getSessionId();

        // Back within a minute: the same session, no launch.
        game.pause().stop();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        game.restart().resume();
        assertEquals(0, Beacon.launches("warm"));
        assertEquals(session, YSDKLifeCycle.getSessionId());

        // Back after a minute or more: a warm launch and a new session.
        game.pause().stop();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        game.restart().resume();
        assertEquals(1, Beacon.launches("warm"));
        assertEquals(1, Beacon.launches("cold"));
        assertNotEquals(session, YSDKLifeCycle.getSessionId());
        assertEquals(session, YSDKLifeCycle.getLastSessionId());
        assertEquals(32, YSDKLifeCycle.getSessionId().length());
    }
}
