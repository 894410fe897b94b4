package com.tencent.ysdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the example game as Android would (the manifest's provider first, then the main
 * activity) with the backend stand-in running, and plays the player's part on the QQ sign-in
 * stand-in's screen. README: mvn test -Dtest=ExampleGameTest
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameTest {

    @Test
    public void gameStartsAndLogsInWithQQ() {
        Sdk.device();
        Robolectric.setupContentProvider(YSDKInitProvider.class, "com.tencent.ysdk.YSDKInitProvider");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();

        Sdk.await("the QQ sign-in screen", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.await("the login result", () -> !game.logins.isEmpty());

        UserLoginRet ret = game.logins.get(game.logins.size() - 1);
        assertEquals(ret.toString(), 0, ret.ret);
        assertEquals(1, ret.platform);
        assertFalse(ret.open_id.isEmpty());
        assertFalse(ret.getAccessToken().isEmpty());
        controller.pause().stop().destroy();
    }
}
