package com.tencent.ysdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.module.immersiveicon.ImmersiveIconApiImpl;
import com.tencent.ysdk.testing.Sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The game's own icon (immersive icon) asks the SDK for a feature by its tag; the features, their
 * pages and their red points come from the backend stand-in's game menu after the login.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveIconTest {

    private WebGame game;

    @After
    public void endGame() {
        if (game != null) {
            game.end();
        }
    }

    @Test
    public void featureOpensItsPageRedPointReachesTheGameAndUnknownTagsOpenNothing() {
        game = WebGame.loggedIn(new Intent());
        ImmersiveIconApiImpl.getInstance().performFeature("service");
        Sdk.await("the service page", () -> WebGame.menuPage() != null
                && String.valueOf(WebGame.lastLoaded(WebGame.menuPage())).startsWith("http://127.0.0.1:18930/page/service"));
        YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU).closeH5(0);
        ShadowLooper.idleMainLooper();

        // The menu has news on "notice": the game hears of it when it registers, and again when
        // the player has opened it.
        List<String> states = Collections.synchronizedList(new ArrayList<String>());
        ImmersiveIconApiImpl.getInstance().regOnStateChangeListener((key, hasNew) -> states.add(key + "=" + hasNew));
        assertEquals(Collections.singletonList("notice=true"), states);
        ImmersiveIconApiImpl.getInstance().performFeature("notice");
        Sdk.await("the red point cleared", () -> states.contains("notice=false"));
        YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU).closeH5(0);
        ShadowLooper.idleMainLooper();

        ImmersiveIconApiImpl.getInstance().performFeature("noSuchFeature");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU));
    }
}
