package com.tencent.ysdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.testing.Sdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen-capture share: the menu's capture button takes the game's picture (from the game's
 * capturer) and shares it to the QQ friends of the QQ player through the QQ stand-in; the result
 * goes to the game's share callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private WebGame game;
    private final List<String> results = new ArrayList<String>();
    private final List<ShareRet> rets = new ArrayList<ShareRet>();

    @After
    public void endGame() {
        YSDKApi.setScreenCapturer(null);
        if (game != null) {
            game.end();
        }
    }

    private final ShareCallBack callBack = new ShareCallBack() {
        @Override
        public void onSuccess(ShareRet ret) {
            results.add("success");
            rets.add(ret);
        }

        @Override
        public void onError(ShareRet ret) {
            results.add("error");
            rets.add(ret);
        }

        @Override
        public void onCancel(ShareRet ret) {
            results.add("cancel");
            rets.add(ret);
        }
    };

    private void tapCapture() {
        game.window("FloatMenuView").findViewById(game.id("com_tencent_ysdk_icon_float_view_screen_capture")).performClick();
    }

    @Test
    public void captureFromTheMenuIsSharedToQQFriends() {
        game = WebGame.loggedIn(new Intent());
        final int[] captures = {0};
        YSDKApi.setScreenCapturer(() -> {
            captures[0]++;
            return Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        });
        ShareApiImpl.getInstance().regShareCallBack(callBack);
        game.openMenu();
        tapCapture();
        Sdk.await("the share result", () -> !results.isEmpty());
        assertEquals("success", results.get(0));
        assertEquals(1, captures[0]);
        ShareRet ret = rets.get(0);
        assertEquals(ShareRet.ShareType.QQFriend, ret.shareType);
        assertTrue(ret.isFromCap);
        assertTrue(ret.retMsg, ret.retMsg.contains("\"share\":\"qq\""));
    }

    @Test
    public void failedCapturesAndCancelledSharesReachTheCallback() {
        game = WebGame.loggedIn(new Intent());
        ShareApiImpl.getInstance().regShareCallBack(callBack);
        game.openMenu();

        // The game's capturer gives no picture: an error, marked as a capture.
        YSDKApi.setScreenCapturer(() -> null);
        tapCapture();
        Sdk.await("the error", () -> results.size() == 1);
        assertEquals("error", results.get(0));
        assertEquals(-1, rets.get(0).retCode);
        assertTrue(rets.get(0).isFromCap);

        // Without a capturer the SDK draws the game's own screen.
        YSDKApi.setScreenCapturer(null);
        tapCapture();
        Sdk.await("the share", () -> results.size() == 2);
        assertEquals("success", results.get(1));

        // WeChat's answer to a share comes back as an intent; -2 is the player's cancel.
        Intent wx = new Intent();
        wx.putExtra("wx_callback", "onResp");
        wx.putExtra("wx_transaction", "share1");
        wx.putExtra("wx_errCode", -2);
        YSDKApi.handleIntent(wx);
        Sdk.await("the cancel", () -> results.size() == 3);
        assertEquals("cancel", results.get(2));
        assertEquals(ShareRet.ShareType.WXFriend, rets.get(2).shareType);
    }
}
