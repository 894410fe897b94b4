package com.tencent.ysdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.testing.Sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The floating icon the SDK shows on the game's window after a login, its menu (items from the
 * backend stand-in's /icon/myapp_game_assist_menu) and the H5 page an item opens; dragging the
 * icon onto the remove zone and the close confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class IconMenuBrowserTest {

    private WebGame game;

    @After
    public void endGame() {
        if (game != null) {
            game.end();
        }
    }

    @Test
    public void iconAfterLoginOpensMenuAndItemOpensBrowser() {
        game = WebGame.loggedIn(new Intent(), g -> assertNull("no icon before the login", g.window("IconView")));
        game.openMenu();
        assertNull("the icon gives way to the menu", game.window("IconView"));
        assertTrue(WebGame.lastLoaded(WebGame.menuPage()).startsWith("http://127.0.0.1:18930/page/gift?uniq_id=gift&"));

        game.tapMenuItem(1);
        Sdk.await("the notice page", () -> WebGame.lastLoaded(WebGame.menuPage()).contains("/page/notice?"));
        String url = WebGame.lastLoaded(WebGame.menuPage());
        assertTrue(url, url.contains("uniq_id=notice&version=YSDK_1&"));
        assertTrue(url, url.endsWith("&YSDKVersion=" + YSDKApi.getVersion()));

        // The page's close button closes the page and the menu, and the icon comes back.
        ViewGroup page = (ViewGroup) YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU).getView();
        page.getChildAt(page.getChildCount() - 1).performClick();
        Sdk.await("the icon back", () -> game.window("IconView") != null);
        assertNull(YSDKWebBrowserManager.getInstance(YSDKWebBrowser.TYPE_FLOAT_MENU));
        assertNull(game.window("FloatMenuView"));
    }

    @Test
    public void dragToRemoveZoneAsksBeforeClosing() {
        game = WebGame.loggedIn(new Intent());
        // Let go away from the zone: no question, the icon stays.
        game.dragIconTo(300, 80);
        Sdk.await("the icon docked", () -> game.window("IconView") != null);
        assertNull(game.windowWithId("com_tencent_ysdk_icon_close_not_close"));

        // Let go on the zone (bottom middle): the icon goes and the confirm asks; "keep" brings it back.
        game.dragIconTo(160, 360);
        Sdk.await("the close confirm", () -> game.windowWithId("com_tencent_ysdk_icon_close_not_close") != null);
        assertNull(game.window("IconView"));
        click(game.windowWithId("com_tencent_ysdk_icon_close_not_close"), "com_tencent_ysdk_icon_close_not_close");
        Sdk.await("the icon back", () -> game.window("IconView") != null);
        assertNull(game.windowWithId("com_tencent_ysdk_icon_close_not_close"));

        // Again, and "close": the icon stays away, also when the game comes back to the front.
        game.dragIconTo(160, 360);
        Sdk.await("the close confirm", () -> game.windowWithId("com_tencent_ysdk_icon_close_still_close") != null);
        click(game.windowWithId("com_tencent_ysdk_icon_close_still_close"), "com_tencent_ysdk_icon_close_still_close");
        Sdk.await("the confirm gone", () -> game.windowWithId("com_tencent_ysdk_icon_close_still_close") == null);
        game.pauseAndResume();
        assertNull(game.window("IconView"));
    }

    @Test
    public void notchSupportKeepsTheIconOutOfTheCutout() throws Exception {
        game = WebGame.loggedIn(new Intent());
        Rect notch = new Rect(100, 0, 220, 40);
        game.giveNotch(notch);
        try {
            // Without the game's word, the SDK leaves the icon where the finger puts it.
            YSDKApi.setNotchSupport(false);
            View icon = game.holdIconAt(160, 5);
            assertTrue(((WindowManager.LayoutParams) icon.getLayoutParams()).y < notch.bottom);
            game.dragIconTo(160, 200);

            YSDKApi.setNotchSupport(true);
            icon = game.holdIconAt(160, 5);
            assertEquals(notch.bottom, ((WindowManager.LayoutParams) icon.getLayoutParams()).y);
            game.dragIconTo(160, 200);
        } finally {
            YSDKApi.setNotchSupport(false);
        }
    }

    private void click(View window, String idName) {
        assertNotNull(idName, window);
        View button = window.findViewById(game.id(idName));
        assertFalse(idName + " hidden", button.getVisibility() != View.VISIBLE);
        button.performClick();
    }
}
