package com.tencent.ysdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxApiImpl;
import com.tencent.ysdk.testing.Sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Messages handed to the registry's "msgBox" module as JSON, shown on the game's window: a pop
 * (type 1) whose button opens its page, a tip (type 2) and a toast (type 3).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgBoxTest {

    private WebGame game;

    @After
    public void endGame() {
        if (game != null) {
            game.end();
        }
    }

    private String text(View window, String idName) {
        return ((TextView) window.findViewById(game.id(idName))).getText().toString();
    }

    @Test
    public void messagesAreShown() {
        game = WebGame.loggedIn(new Intent());
        MsgBoxApiImpl.getInstance().showMsgBoxObj("{\"message_id\":\"m1\",\"message_type\":1,\"title\":\"Gift\","
                + "\"text\":\"A gift waits\",\"push_button_text\":\"Open\","
                + "\"push_button_url\":\"http://127.0.0.1:18930/page/event\"}");
        Sdk.await("the pop", () -> game.window("PopWindowView") != null);
        View pop = game.window("PopWindowView");
        assertEquals("Gift", text(pop, "com_tencent_ysdk_msgbox_pop_title"));
        assertEquals("A gift waits", text(pop, "com_tencent_ysdk_msgbox_pop_text"));
        pop.findViewById(game.id("com_tencent_ysdk_msgbox_pop_button")).performClick();
        Sdk.await("the event page", () -> YSDKWebBrowserManager.getInstance(2) != null);
        assertNull(game.window("PopWindowView"));

        // A tip closes itself after its show_delay_sec.
        MsgBoxApiImpl.getInstance().showMsgBoxObj("{\"message_id\":\"m2\",\"message_type\":2,\"title\":\"Tip\","
                + "\"text\":\"Server opens at 8\",\"show_delay_sec\":3}");
        Sdk.await("the tip", () -> game.window("TipView") != null);
        assertEquals("Server opens at 8", text(game.window("TipView"), "com_tencent_ysdk_msgbox_tip_text"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(game.window("TipView"));

        MsgBoxApiImpl.getInstance().showMsgBoxObj("{\"message_id\":\"m3\",\"message_type\":3,\"text\":\"Saved\"}");
        Sdk.await("the toast", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void badMessagesShowNothing() {
        game = WebGame.loggedIn(new Intent());
        int windows = game.windows().size();
        // Not JSON, and a type the box does not know.
        MsgBoxApiImpl.getInstance().showMsgBoxObj("{not json");
        MsgBoxApiImpl.getInstance().showMsgBoxObj("{\"message_id\":\"m4\",\"message_type\":9,\"text\":\"?\"}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(windows, game.windows().size());
        assertEquals(0, ShadowToast.shownToastCount());

        // A pop without a page has no button.
        MsgBoxApiImpl.getInstance().showMsgBoxObj("{\"message_id\":\"m5\",\"message_type\":1,\"title\":\"News\"}");
        Sdk.await("the pop", () -> game.window("PopWindowView") != null);
        assertEquals(View.GONE, game.window("PopWindowView")
                .findViewById(game.id("com_tencent_ysdk_msgbox_pop_button")).getVisibility());
        game.window("PopWindowView").findViewById(game.id("com_tencent_ysdk_msgbox_pop_close")).performClick();
        assertNull(game.window("PopWindowView"));
    }
}
