package com.tencent.ysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequest;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequestPara;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigResponse;
import com.tencent.ysdk.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * The request layer's rules, on the SDK's own cloud-config request sent to the backend stand-in:
 * the signed and encrypted common query, the HTTP-DNS step keeping YSDK_URL, the parsing of
 * ret/flag/msg, and the failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    private static final String YSDK_URL = "http://127.0.0.1:18930";
    private static final String PATH = "/conf/get_ysdk_update_conf";

    @Before
    public void start() {
        Sdk.device();
        YSDKApi.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Sends the cloud-config request with its URL changed by edit, and gives back its response. */
    private static PullConfigResponse send(final UnaryOperator<String> edit) {
        PullConfigRequestPara para = new PullConfigRequestPara();
        para.appid = "1000000001";
        para.scene = 0;
        final List<PullConfigResponse> answers = new CopyOnWriteArrayList<PullConfigResponse>();
        final List<String> urls = new CopyOnWriteArrayList<String>();
        YSDKServer.getInstance().doRequest(new PullConfigRequest(para, answers::add) {
            @Override
            protected String getUrl() {
                String url = super.getUrl();
                urls.add(url);
                return edit.apply(url);
            }
        });
        Sdk.await("the answer to " + PATH, () -> !answers.isEmpty());
        // The HTTP-DNS step kept YSDK_URL as configured, port included.
        assertTrue(urls.get(0), urls.get(0).startsWith(YSDK_URL + PATH + "?"));
        return answers.get(0);
    }

    @Test
    public void signedAndEncryptedQueryIsWhatTheBackendChecks() {
        PullConfigResponse accepted = send(url -> url);
        assertEquals(accepted.toString(), 0, accepted.ret);
        assertEquals(0, accepted.flag);
        assertEquals("success", accepted.msg);
        assertFalse(accepted.mLastTime.isEmpty());

        // A server ret != 0 is parsed into ret, flag and msg, and the data is not read.
        PullConfigResponse badSig = send(url -> url.replaceFirst("sig=[0-9a-fA-F]+", "sig=0"));
        assertEquals(1, badSig.ret);
        assertEquals(2, badSig.flag);
        assertEquals("sig check failed", badSig.msg);
        assertEquals("", badSig.mLastTime);

        PullConfigResponse badSf = send(url -> url.replace("sf=", "sf=00"));
        assertEquals(1, badSf.ret);
        assertEquals(2, badSf.flag);
        assertEquals("sf does not decrypt", badSf.msg);
    }

    @Test
    public void httpErrorsReachTheFailurePath() {
        PullConfigResponse notFound = send(url -> url.replace(PATH, "/conf/none"));
        assertEquals(1, notFound.ret);
        assertEquals(100102, notFound.flag);
        assertTrue(notFound.msg, notFound.msg.endsWith("statusCode=404"));

        // A body that is not JSON.
        PullConfigResponse page = send(url -> url.replace(PATH, "/page/conf"));
        assertEquals(1, page.ret);
        assertEquals(100104, page.flag);
        assertTrue(page.msg, page.msg.contains("<html>"));

        PullConfigResponse unreachable = send(url -> url.replace(YSDK_URL, "http://127.0.0.1:1"));
        assertEquals(1, unreachable.ret);
        assertEquals(100000, unreachable.flag);
        assertTrue(unreachable.msg, unreachable.msg.endsWith("statusCode=0"));
    }
}
