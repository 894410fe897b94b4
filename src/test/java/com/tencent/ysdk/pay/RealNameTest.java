/*
 * Opens the real-name registration screen for the logged-in player through RealNameApi, fills in
 * and submits the form, and checks both the result dialog's text and the BaseRet handed to the
 * showRegisterPage listener. openScreen takes the activity intent the game started and builds the
 * screen from it. fill sets the name, the first identity type in the picker, the number and the
 * agreement box. submit clicks commit and waits for a dialog that carries the tips view. results
 * and certifications are copy-on-write lists because callbacks append to them while Sdk.await
 * polls them.
 */
package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.impl.RegisterRealNameActivity;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The real-name screen, opened through the "realName" module for the signed-in player, filled in
 * and sent to the backend stand-in's real-name service; the outcome reaches the listener given
 * to showRegisterPage.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /** A Chinese name of two characters and a resident id number with a valid check character. */
    private static final String NAME = "\u5f20\u4e09";
    private static final String ID_NUMBER = "110105199003071239";

    private final List<BaseRet> results = new CopyOnWriteArrayList<BaseRet>();
    private final List<CertificationRect> certifications = new CopyOnWriteArrayList<CertificationRect>();

    /**
     * The current login record fills a fresh UserLoginRet, which supplies the open id and access
     * token. getNextStartedActivity consumes the intent, so a second call waits for the next
     * screen. setup() takes the activity through create, start and resume.
     */
    private RegisterRealNameActivity openScreen(GameActivity game) {
        UserLoginRet login = new UserLoginRet();
        YSDKApi.getLoginRecord(login);
        RealNameApi.getInstance().showRegisterPage(ePlatform.QQ, login.open_id, login.getAccessToken(), "player",
                ret -> results.add(ret));
        Sdk.await("the real-name screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(RegisterRealNameActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterRealNameActivity.class, intent).setup().get();
    }

    private static void fill(RegisterRealNameActivity screen, String name, String idNumber) {
        ((EditText) screen.findViewById(Res.id("com_tencent_ysdk_real_name_act_name"))).setText(name);
        screen.findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_type")).performClick();
        // getLatestAlertDialog relies on the click above having just shown the identity-type
        // picker; item 0 selects its first entry.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) screen.findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_num"))).setText(idNumber);
        ((CheckBox) screen.findViewById(Res.id("com_tencent_ysdk_real_name_agreement_check_box"))).setChecked(true);
    }

    /** Submits the form and returns the result dialog once the server's answer is on it. */
    private static Dialog submit(RegisterRealNameActivity screen) {
        screen.findViewById(Res.id("com_tencent_ysdk_real_name_act_commit")).performClick();
        // The dialog must be showing and must hold the tips view, so an older dialog that has been
        // dismissed, or a different kind of dialog, does not end the wait.
        Sdk.await("the result dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips_des")) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String tips(Dialog dialog) {
        return ((TextView) dialog.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips_des"))).getText().toString();
    }

    /**
     * Expected texts are resolved from resource names through Res.string, so assertions follow
     * whatever text the app's resources hold.
     */
    private static String string(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(Res.string(name));
    }

    /**
     * The list size is taken before the query, and the entry at that index is returned, i.e. the
     * first answer added after this call. For example, with one earlier answer, before is 1 and
     * certifications.get(1) is returned.
     */
    private CertificationRect queryCertification() {
        int before = certifications.size();
        YSDKApi.queryCertification(rect -> certifications.add(rect));
        Sdk.await("the certification", () -> certifications.size() > before);
        return certifications.get(before);
    }

    @Test
    public void submittedNameAndIdRegisterThePlayer() {
        GameActivity game = LoggedInGame.start();
        // Before any registration, the player is reported as not real-named.
        assertEquals(0, queryCertification().isRealName);

        RegisterRealNameActivity screen = openScreen(game);
        fill(screen, NAME, ID_NUMBER);
        Dialog dialog = submit(screen);
        assertEquals(string("com_tencent_ysdk_real_name_success_des"), tips(dialog));
        // The listener result and the screen finishing are both awaited only after this confirm
        // click.
        dialog.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_confirm")).performClick();
        Sdk.await("the real-name result", () -> !results.isEmpty());
        assertEquals(0, results.get(0).ret);
        assertEquals(0, results.get(0).flag);
        assertTrue(screen.isFinishing());

        CertificationRect rect = queryCertification();
        assertEquals(rect.toString(), 1, rect.isRealName);
        assertEquals(rect.toString(), 1, rect.adultType);

        // The server refuses a second registration of the same player (its code 5, the screen's 1).
        RegisterRealNameActivity again = openScreen(game);
        fill(again, NAME, ID_NUMBER);
        assertEquals(string("com_tencent_ysdk_real_name_fail_reg_already"), tips(submit(again)));
    }

    @Test
    public void emptyOrRefusedInputKeepsTheScreenAndCancelReportsIt() {
        GameActivity game = LoggedInGame.start();
        RegisterRealNameActivity screen = openScreen(game);

        // An empty name is caught on the screen: a hint, and nothing is sent.
        fill(screen, "", ID_NUMBER);
        screen.findViewById(Res.id("com_tencent_ysdk_real_name_act_commit")).performClick();
        assertEquals(string("com_tencent_ysdk_real_name_name"), ShadowToast.getTextOfLatestToast());

        // The server's codes are mapped to the screen's messages.
        fill(screen, " ", ID_NUMBER);
        assertEquals(string("com_tencent_ysdk_real_name_fail_invalid_para"), tips(submit(screen)));
        // The result dialog is dismissed before the next submit; otherwise submit's wait could be
        // satisfied at once by this still-showing dialog.
        ShadowDialog.getLatestDialog().findViewById(Res.id("com_tencent_ysdk_real_name_dialog_confirm")).performClick();
        fill(screen, "Tom", ID_NUMBER);
        assertEquals(string("com_tencent_ysdk_real_name_fail_invalid_name"), tips(submit(screen)));
        ShadowDialog.getLatestDialog().findViewById(Res.id("com_tencent_ysdk_real_name_dialog_confirm")).performClick();
        // This number differs from ID_NUMBER only in its last character.
        fill(screen, NAME, "110105199003071230");
        assertEquals(string("com_tencent_ysdk_real_name_fail_invalid_id"), tips(submit(screen)));
        ShadowDialog.getLatestDialog().findViewById(Res.id("com_tencent_ysdk_real_name_dialog_confirm")).performClick();
        // None of the refused submissions finishes the screen or reports anything to the listener.
        assertFalse(screen.isFinishing());
        assertTrue(results.isEmpty());

        // Leaving the screen tells the listener the player cancelled.
        screen.findViewById(Res.id("com_tencent_ysdk_real_name_act_back")).performClick();
        Sdk.await("the cancel result", () -> !results.isEmpty());
        assertEquals(1, results.get(0).ret);
        // Cancelling reports ret 1 with flag 3101, the values this assertion expects.
        assertEquals(3101, results.get(0).flag);
        assertTrue(screen.isFinishing());
    }
}
