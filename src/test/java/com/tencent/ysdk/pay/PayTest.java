/*
 * Drives each payment entry point of YSDKApi after a login and checks the PayRet that each one
 * hands to a single shared listener. The listener appends every answer to pays, and awaitPay waits
 * until the list holds the requested count. Calls are therefore read back in order: the nth pay
 * call's answer sits at index n-1. JUnit builds a new instance for each test, so pays starts empty
 * in each one. The second test also records the local after-pay broadcast and searches the log to
 * follow what happens after a payment is refused.
 */
package com.tencent.ysdk.pay;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.external.LocalBroadcastManager;
import com.tencent.ysdk.shell.module.pay.DataSourceAfterPay;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment through YSDKApi with the billing stand-in, which never takes money: every pay call
 * must reach the game's PayListener with the unpaid answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final List<PayRet> pays = new ArrayList<PayRet>();
    private final PayListener listener = ret -> pays.add(ret);

    /**
     * count is 1-based. Sdk.await waits for at least count answers, and the count-th is returned,
     * so awaitPay(3) returns pays.get(2); an extra answer beyond count does not fail the wait.
     */
    private PayRet awaitPay(int count) {
        Sdk.await("pay answer " + count, () -> pays.size() >= count);
        return pays.get(count - 1);
    }

    /**
     * Only the id varies between items (one unit priced 10 under the name "gem"), so items are
     * told apart by id alone.
     */
    private static PayItem item(String id) {
        PayItem item = new PayItem();
        item.id = id;
        item.name = "gem";
        item.unitPrice = 10;
        item.num = 1;
        return item;
    }

    /**
     * Passing ret.toString() as the message prints the whole answer when ret or flag differs.
     * ysdkExtInfo must come back exactly as it was passed in.
     */
    private static void assertUnpaid(PayRet ret, String ext) {
        assertEquals(ret.toString(), 1, ret.ret);
        assertEquals(ret.toString(), 4001, ret.flag);
        assertEquals(1, ret.platform);
        assertEquals(ext, ret.ysdkExtInfo);
    }

    @Test
    public void everyPayCallReachesTheListenerUnpaid() {
        LoggedInGame.start();

        // Each call passes a different ext string, so assertUnpaid can tie every answer to the
        // call that produced it.
        YSDKApi.recharge("1", "60", false, null, "recharge", listener);
        assertUnpaid(awaitPay(1), "recharge");

        YSDKApi.buyGoods("1", "/goods/token", false, null, "token-url", listener);
        assertUnpaid(awaitPay(2), "token-url");

        YSDKApi.buyGoods("1", item("gem_1"), "appkey", null, false, "", "item", listener);
        assertUnpaid(awaitPay(3), "item");

        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = "1";
        para.payItem = item("gem_2");
        para.ysdkExtInfo = "para";
        YSDKApi.buyGoods(para, listener);
        assertUnpaid(awaitPay(4), "para");

        // With an item, the product id is the item's id; with a null item, the assertions expect
        // an empty string rather than an exception.
        assertEquals("gem_3", YSDKApi.getPayProductId(true, item("gem_3"), "appkey", ""));
        assertEquals("", YSDKApi.getPayProductId(true, null, "appkey", ""));
    }

    @Test
    public void refusedPaymentsAndTheAfterPayBroadcast() {
        LoggedInGame.start();
        List<Intent> afterPay = new ArrayList<Intent>();
        // The receiver is registered on the application's LocalBroadcastManager before any payment
        // is made, so the first broadcast cannot be missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                afterPay.add(intent);
            }
        }, new IntentFilter(DataSourceAfterPay.PUSH_ACTION));
        // The log is cleared so that the search below only matches lines written for this payment.
        ShadowLog.clear();

        // A payment the player does not complete: the after-pay messages of the failed scene are fetched.
        YSDKApi.recharge("1", "60", false, null, "", listener);
        assertUnpaid(awaitPay(1), "");
        Sdk.await("the after-pay broadcast", () -> !afterPay.isEmpty());
        assertEquals(DataSourceAfterPay.SCENE_AFTERPAY_FAILED, afterPay.get(0).getStringExtra(DataSourceAfterPay.PAY_SCENE));
        assertEquals("4001", afterPay.get(0).getStringExtra(DataSourceAfterPay.PAY_ERRORCODE));
        Sdk.await("the after-pay message request", () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg != null && log.msg.contains("scene=afterpayFailed") && log.msg.contains("pay_errcode=4001")));

        // A request without a zone is a parameter error of the billing plug-in.
        YSDKApi.recharge("", "60", false, null, "", listener);
        PayRet paramError = awaitPay(2);
        assertEquals(1, paramError.ret);
        assertEquals(paramError.toString(), 4002, paramError.flag);
        // The condition is size == 2, so the wait is satisfied only once this second broadcast has
        // arrived.
        Sdk.await("the second after-pay broadcast", () -> afterPay.size() == 2);
        assertEquals("4002", afterPay.get(1).getStringExtra(DataSourceAfterPay.PAY_ERRORCODE));

        // Without a valid login the payment is refused before the plug-in is asked.
        YSDKApi.logout();
        YSDKApi.buyGoods("1", item("gem_1"), "appkey", null, false, "", "", listener);
        PayRet noLogin = awaitPay(3);
        assertEquals(1, noLogin.ret);
        assertEquals(noLogin.toString(), 3100, noLogin.flag);
        // Running the main looper's pending tasks delivers any broadcast queued by the refused
        // call, so the count of two really shows that none was sent.
        ShadowLooper.idleMainLooper();
        assertEquals("no plug-in answer, no after-pay broadcast", 2, afterPay.size());
    }
}
