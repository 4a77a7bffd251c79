package com.velrara.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.velrara.AppRun;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs against an HTTP server on this machine's loopback: /echo answers 200 with the query and the
 * body on two lines, any other path 404.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean echo = exchange.getRequestURI().getPath().equals("/echo");
            String reply = exchange.getRequestURI().getQuery() + "\n" + new String(body, "UTF-8");
            exchange.sendResponseHeaders(echo ? 200 : 404, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.getBytes("UTF-8"));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Waits for the background request to log under the tag. */
    private static String awaitLog(String tag, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<String> messages = AppRun.logs(tag);
            if (messages.size() >= count) {
                return messages.get(count - 1);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing logged under " + tag);
    }

    @Test
    public void postReturnsTheBodyOfA200AsOneLine() {
        assertEquals("a=1", HttpUtils.Post(base + "/echo", "a=1"));
        assertNull(HttpUtils.Post(base + "/missing", "a=1"));
        server.stop(0);
        assertNull(HttpUtils.Post(base + "/echo", "a=1"));
    }

    @Test
    public void httpPostOfTextSendsTheBodyToTheGame() throws Exception {
        HttpUtils.HttpPost(base + "/echo", "hello", "r1");
        assertEquals("SdkPluginLayer.HttpResult(nullhello)", awaitLog("Unity", 1));
        HttpUtils.HttpPost(base + "/missing", "hello", "r2");
        assertEquals("code=404", awaitLog("TMSK", 1));
    }

    @Test
    public void httpPostOfBytesSendsBase64WithTheRequestId() throws Exception {
        HttpUtils.HttpPost(base + "/echo?q=1", new byte[] {1, 2, 3}, "r3");
        String sent = awaitLog("Unity", 1);
        JSONObject result = new JSONObject(sent.substring("SdkPluginLayer.HttpResult(".length(), sent.length() - 1));
        assertEquals("r3", result.getString("reqId"));
        byte[] body = Base64.decode(result.getString("value"), Base64.DEFAULT);
        assertEquals("q=1\n\u0001\u0002\u0003", new String(body, "UTF-8"));
        assertTrue(AppRun.logs("TMSK").isEmpty());
    }
}
