/*
 * Robolectric tests of the CgSdk singleton: JSON passed to sendMessage must reach each registered
 * listener through the callback its cmd selects, off the calling thread, and other calls must pass
 * through to the platform. Each test gets a listener from listen, registers it, calls init, sends,
 * then waits on the latch before checking heard.
 */
package com.tencent.gamematrixsdk;

import static org.junit.Assert.*;

import android.os.Build;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CgSdkTest {
    private final CgSdk sdk = CgSdk.getInstance();
    /**
     * Callbacks append from the dispatch thread while the test thread reads, so the list must be
     * thread-safe.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each listen call replaces it, and callbacks count down whichever latch is current when they
     * run.
     */
    private CountDownLatch latch;

    /** Listener recording each callback; the singleton keeps listeners of earlier tests too. */
    private CgSdkEvent listen(int calls) {
        latch = new CountDownLatch(calls);
        final Thread caller = Thread.currentThread();
        return new CgSdkEvent() {
            void hear(String s) {
                // A callback on the test's own thread records a marker instead of its text, so
                // synchronous delivery fails the equality checks.
                heard.add(Thread.currentThread() == caller ? "caller thread!" : s);
                latch.countDown();
            }
            @Override public void onEvent(String s) { hear("event " + s); }
            @Override public void onCloudInfo(CloudInfo c) { hear("cloud " + c.data); }
            @Override public void onDeviceInfo(DeviceInfo d) { hear("device " + d.data.optString("model")); }
            @Override public void onClientEvent(String e) { hear("client " + e); }
            @Override public void onLoginRet(String s) { hear("login " + s); }
            @Override public void onMidasPayRet(String s) { hear("pay " + s); }
        };
    }

    private void await() throws InterruptedException {
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void notificationsReachListenersByCmdOnDispatchThread() throws Exception {
        // Six messages heard twice each, since l is registered twice; the null registration must
        // add no callback and no failure.
        CgSdkEvent l = listen(12);
        sdk.register(l);
        sdk.register(l);
        sdk.register(null);
        sdk.init();
        sdk.sendMessage("{\"cmd\":\"CGSDK_NOTIFY_CLOUD_INFO\",\"data\":{\"a\":1}}");
        sdk.getDeviceInfoAsync();
        sdk.sendMessage("{\"cmd\":\"CGSDK_NOTIFY_CLIENT_EVENT\",\"data\":{\"event\":\"back\"}}");
        sdk.sendMessage("{\"cmd\":\"CGSDK_LOGIN_RESPONSE\",\"data\":{\"ok\":1}}");
        sdk.sendMessage("{\"cmd\":\"CGSDK_MIDAS_PAY_RESPONSE\",\"data\":{\"ok\":2}}");
        // An unknown cmd is expected to fall through to onEvent with the whole message text.
        sdk.sendMessage("{\"cmd\":\"X\"}");
        await();
        String[] want = {"cloud {\"a\":1}", "device " + Build.MODEL, "client back",
                "login {\"ok\":1}", "pay {\"ok\":2}", "event {\"cmd\":\"X\"}"};
        // i / 2 maps indexes 0 and 1 to the first expected line, so both copies of a message must
        // arrive before the next message.
        for (int i = 0; i < 12; i++) {
            assertEquals(want[i / 2], heard.get(i));
        }
    }

    @Test
    public void callsReachPlatformStandIn() throws Exception {
        sdk.register(listen(2));
        sdk.init();
        assertEquals("cgsdk stand-in", sdk.getVersion());
        assertFalse(sdk.isCloudGameEnv() || sdk.isForIOSClient() || sdk.isForTestFlight());
        assertFalse(sdk.loginWith("qq"));
        sdk.setProp("k", "v");
        assertEquals("v", sdk.getProp("k"));
        sdk.sendGameEvent("e");
        // Of these pay calls only one is expected to call back, with {"paid":false}, the first
        // heard entry.
        sdk.initMidasPay("idc", "test", "", "1", "{}");
        sdk.launchMidasPay("biz", "{}");
        sdk.launchMidasNet("{}");
        sdk.startMidasPay("{}");
        sdk.unInit();
        // Sent after unInit, this message must not be heard; the second init lets the next one
        // through.
        sdk.sendMessage("{\"cmd\":\"lost\"}");
        sdk.init();
        sdk.sendMessage("{\"cmd\":\"back\"}");
        await();
        assertEquals(List.of("pay {\"paid\":false}", "event {\"cmd\":\"back\"}"), heard);
    }

    @Test
    public void listenerRegisteredWhileDispatchingDoesNotStopIt() throws Exception {
        CountDownLatch inside = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CgSdkEvent slow = new CgSdkEvent() {
            @Override
            public void onEvent(String s) {
                inside.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        CgSdkEvent next = listen(1);
        sdk.register(slow);
        sdk.register(next);
        sdk.init();
        sdk.sendMessage("{\"cmd\":\"X\"}");
        assertTrue(inside.await(5, TimeUnit.SECONDS));
        // Registering next again while slow is still inside onEvent must not stop the dispatch
        // already running.
        sdk.register(next);
        release.countDown();
        await();
        assertEquals("event {\"cmd\":\"X\"}", heard.get(0));
    }
}
