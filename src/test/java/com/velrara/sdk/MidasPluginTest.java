/*
 * Tests the payment plugin against a payment API that logs each request under "APMidasPayAPI".
 * Every call takes a JSON session string, and replies reach the game as messages logged under
 * "Unity". _hasInit is static, so it is cleared before each test, and the app activity is launched
 * first. answerNextPay and answerNextNeedLogin choose the answer the next pay request gets.
 */
package com.velrara.sdk;

import static com.velrara.AppRun.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tencent.midas.api.APMidasPayAPI;
import com.velrara.AppRun;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MidasPluginTest {
    /**
     * Holds the session keys every call needs. The closing brace is left off so each test can
     * append roleId, serverId and its own fields before closing the object.
     */
    private static final String SESSION = "{\"platuid\":\"u1\",\"offerId\":\"o1\",\"openKey\":\"k\",\"sessionId\":\"s\","
            + "\"sessionType\":\"t\",\"pf\":\"pf\",\"pfKey\":\"pk\"";
    private MsdkActivity activity;

    @Before
    public void launch() throws Exception {
        MidasPlugin._hasInit = false;
        activity = AppRun.launch().get();
    }

    /**
     * Returns the last message under a tag; it fails with an index error if nothing was logged.
     */
    private static String last(String tag) {
        List<String> messages = logs(tag);
        return messages.get(messages.size() - 1);
    }

    @Test
    public void initNeedsEveryKeyAndRetriesOnTheNextCall() {
        // Init without offerId and the other session keys leaves the plugin uninitialised. The
        // next call with a full session initialises it with offer o1.
        MidasPlugin.Init("{\"platuid\":\"u1\"}");
        assertFalse(MidasPlugin._hasInit);
        MidasPlugin.GetMPInfo(SESSION + ",\"roleId\":\"\",\"serverId\":\"3\"}");
        assertTrue(MidasPlugin._hasInit);
        assertTrue(logs("APMidasPayAPI").contains("init o1"));
        // An empty roleId stops GetMPInfo before its network request.
        assertFalse("an empty roleId sends nothing", logs("APMidasPayAPI").contains("launchNet mp"));
    }

    @Test
    public void mpInfoReplyIsKeptAndSent() throws Exception {
        MidasPlugin.GetMPInfo(SESSION + ",\"roleId\":\"1001\",\"serverId\":\"3\"}");
        JSONObject reply = new JSONObject(MidasPlugin.MpInfoJsonStr);
        // zoneId joins serverId and roleId with an underscore, so "3" and "1001" give "3_1001".
        // The reply is kept in MpInfoJsonStr and sent through CommonCallback.
        assertEquals("3_1001", reply.getString("zoneId"));
        assertEquals("SdkPluginLayer.CommonCallback(" + MidasPlugin.MpInfoJsonStr + ")", last("Unity"));
    }

    @Test
    public void buyGoodsZoneAndRepliesByPayState() throws Exception {
        // A serverId that already holds an underscore, "3_9", is used as the zone unchanged, and a
        // missing num means count 1. With no prepared answer, the callback carries zhigou 1 and no
        // result.
        MidasPlugin.BuyGoods(SESSION + ",\"roleId\":\"1001\",\"serverId\":\"3_9\"}");
        assertTrue(logs("APMidasPayAPI").contains("launchPay 3_9 1"));
        JSONObject unpaid = new JSONObject(last("Unity").replaceAll("^SdkPluginLayer.PayCallback\\((.*)\\)$", "$1"));
        assertEquals("1", unpaid.getString("zhigou"));
        assertFalse(unpaid.has("result"));

        // Result 0 gives a success reply with zoneid 3 and count 60 taken from num; result 7 gives
        // an empty PayCallback.
        APMidasPayAPI.answerNextPay(0);
        MidasPlugin.BuyGoods(SESSION + ",\"roleId\":\"1001\",\"serverId\":\"3\",\"num\":\"60\"}");
        assertTrue(logs("APMidasPayAPI").contains("launchPay 3_1001 60"));
        assertTrue(last("Unity").contains("\"zoneid\":\"3\"") && last("Unity").contains("\"result\":\"success\""));

        APMidasPayAPI.answerNextPay(7);
        MidasPlugin.BuyGoods(SESSION + ",\"roleId\":\"1001\",\"serverId\":\"3\"}");
        assertEquals("SdkPluginLayer.PayCallback()", last("Unity"));
    }

    @Test
    public void payRepliesAndMissingAmount() {
        APMidasPayAPI.answerNextPay(0);
        // On success Pay echoes orderId and paymoney. On result 7 it returns the code and message,
        // and without paymoney it sends an empty PayCallback.
        MidasPlugin.Pay(SESSION + ",\"roleId\":\"1001\",\"serverId\":\"3\",\"paymoney\":\"6\",\"orderId\":\"x1\"}");
        assertTrue(last("Unity").contains("\"orderId\":\"x1\"") && last("Unity").contains("\"paymoney\":\"6\""));
        APMidasPayAPI.answerNextPay(7);
        MidasPlugin.Pay(SESSION + ",\"roleId\":\"1001\",\"serverId\":\"3\",\"paymoney\":\"6\"}");
        assertEquals("SdkPluginLayer.PayCallback({\"resultCode\":7,\"resultMsg\":\"unpaid: billing stand-in\"})", last("Unity"));
        MidasPlugin.Pay(SESSION + ",\"roleId\":\"1001\",\"serverId\":\"3\"}");
        assertEquals("SdkPluginLayer.PayCallback()", last("Unity"));
    }

    @Test
    public void needLoginLogsOut() {
        // A need-login answer logs the user out of the platform and tells the game through
        // LoginOutCallback.
        APMidasPayAPI.answerNextNeedLogin();
        MidasPlugin.Pay(SESSION + ",\"roleId\":\"1001\",\"serverId\":\"3\",\"paymoney\":\"6\"}");
        assertTrue(logs("WGPlatform").contains("WGLogout"));
        assertEquals("SdkPluginLayer.LoginOutCallback()", last("Unity"));
    }

    @Test
    public void h5PayOpensThePageWithTheHooks() {
        // H5Pay starts an activity for the URL. Building H5PayActivity from that intent loads the
        // page with JavaScript enabled and passes page-finished and alert events to the payment
        // API.
        MidasPlugin.H5Pay("https://pay.example/h5");
        Intent started = shadowOf(activity).getNextStartedActivity();
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, started).setup().get();
        ShadowWebView web = shadowOf(page.mWebview);
        assertEquals("https://pay.example/h5", web.getLastLoadedUrl());
        assertTrue(page.mWebview.getSettings().getJavaScriptEnabled());
        web.getWebViewClient().onPageFinished(page.mWebview, "https://pay.example/h5");
        // The alert text reaches the API as h5PayHook, and onJsAlert returns false, which leaves
        // the alert to the WebView's default handling.
        assertFalse(web.getWebChromeClient().onJsAlert(page.mWebview, "u", "hi", null));
        assertTrue(logs("APMidasPayAPI").containsAll(java.util.Arrays.asList("h5PayInit https://pay.example/h5", "h5PayHook hi")));
    }
}
