package com.tencent.ysdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxApiImpl;
import com.tencent.ysdk.testing.Sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Messages on the game's window: the login message that the backend stand-in's /msg/msg_push
 * has for the player (a pop, type 1, whose button opens its page), and messages the game hands to
 * the registry's "msgBox" module as JSON: a tip (type 2), a toast (type 3) and bad ones.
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

    /**
     * On a device each start of the game is a new process, whose message box asks the backend once
     * per player. Robolectric runs the tests in one process, where an earlier test may have signed
     * the same QQ player in: forget that, as a new process would.
     */
    private static void freshMessageBox() {
        try {
            Object dataSource = field(ModuleManager.getInstance().getModuleByName("msgBox"), "mDataSource");
            Object startUp = field(dataSource, "mDataSourceStartUp");
            Field openId = startUp.getClass().getDeclaredField("currentOpenID");
            openId.setAccessible(true);
            openId.set(startUp, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void messagesAreShown() {
        game = WebGame.loggedIn(new Intent(), g -> freshMessageBox());
        // The box asks for the login scene's messages 3 s after the login.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Sdk.await("the login message", () -> game.window("PopWindowView") != null);
        View pop = game.window("PopWindowView");
        assertTrue(text(pop, "com_tencent_ysdk_msgbox_pop_title").startsWith("Welcome, "));
        pop.findViewById(game.id("com_tencent_ysdk_msgbox_pop_button")).performClick();
        Sdk.await("the message's page", () -> YSDKWebBrowserManager.getInstance(2) != null);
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
