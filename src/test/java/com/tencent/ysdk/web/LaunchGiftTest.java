package com.tencent.ysdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftApiImpl;
import com.tencent.ysdk.testing.Sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A game launched from the app store with a gift: the launch intent marks it, the game shows it
 * once (the gift page of the backend stand-in's game menu), and the page hands the gift to the
 * game's listener through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGiftTest {

    private WebGame game;

    @After
    public void endGame() {
        if (game != null) {
            game.end();
        }
    }

    @Test
    public void giftFromTheLaunchReachesTheGame() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.putExtra("INTENT_LAUNCH_FROM_YYB", true);
        launch.putExtra("INTENT_LAUNCH_FROM_YYB_PARAM", "guid-42");
        game = WebGame.loggedIn(launch);
        LaunchGiftApiImpl gift = LaunchGiftApiImpl.getInstance();
        assertTrue(gift.checkLaunchGift());
        final List<String> gifts = new ArrayList<String>();
        gift.regOnLaunchGiftListener(new OnLaunchGiftListener() {
            @Override
            public void notifyLaunchGift(String conf, String ts, String sig) {
                gifts.add(conf + "|" + ts + "|" + sig);
            }
        });
        gift.setGameUID("uid-7");
        gift.showLaunchGiftView();
        // Shown once per launch.
        assertFalse(gift.checkLaunchGift());

        // The game menu's "launchGift" feature opens the gift page.
        Sdk.await("the gift page", () -> WebGame.menuPage() != null
                && String.valueOf(WebGame.lastLoaded(WebGame.menuPage())).startsWith("http://127.0.0.1:18930/page/launchGift"));
        // The guid, uid and the player's token go as cookies only to the platform's own hosts,
        // never to a page elsewhere such as the stand-in's.
        assertNull(CookieManager.getInstance().getCookie(WebGame.lastLoaded(WebGame.menuPage())));

        WebGame.pageCalls(WebGame.menuPage(), "jsb://notifyLaunchGift/1/onGift?conf=c1&ts=1700000000&sig=s1");
        Sdk.await("the gift", () -> !gifts.isEmpty());
        assertEquals("c1|1700000000|s1", gifts.get(0));
    }
}
