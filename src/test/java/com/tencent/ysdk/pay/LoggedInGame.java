/*
 * Starts GameActivity, which begins a QQ login in onCreate, and brings it to a signed-in state. It
 * waits for either the QQ dialog or a login result. The positive button is clicked only when no
 * result has arrived yet and an AlertDialog is showing. It then waits for a result and asserts
 * that ret is 0. The controller is returned so that callers can drive pause, stop and restart.
 */
package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.testing.Sdk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The example game started and signed in with QQ (the player accepts the QQ stand-in's screen). */
final class LoggedInGame {

    /**
     * Only static helpers, so no instance is made.
     */
    private LoggedInGame() {
    }

    static GameActivity start() {
        return startController().get();
    }

    static ActivityController<GameActivity> startController() {
        Sdk.device();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // A login may arrive without a dialog, so the wait ends on whichever comes first. The
        // instanceof check below also covers a null dialog.
        Sdk.await("the QQ sign-in screen or a login", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                || !game.logins.isEmpty());
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (game.logins.isEmpty() && dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Sdk.await("the login result", () -> !game.logins.isEmpty());
        UserLoginRet ret = game.logins.get(game.logins.size() - 1);
        // The failure message is the whole result, so a refused login shows its flag and message.
        assertEquals(ret.toString(), 0, ret.ret);
        return controller;
    }
}
