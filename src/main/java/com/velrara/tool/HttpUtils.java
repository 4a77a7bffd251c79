/*
 * Sends HTTP POST requests and returns the response text, either to the caller or to Unity. Post
 * runs on the calling thread and puts its parameters in the URL's query string. It returns the
 * body as a string, or null on a non-200 status or any exception. Each call to either HttpPost
 * overload starts a new thread and writes its payload as the request body. On a 200 status the
 * result goes to the Unity object "SdkPluginLayer" through its HttpResult method; other statuses
 * and exceptions are only logged, so Unity receives nothing in those cases.
 */
package com.velrara.tool;

import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUtils
{
    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param url
     *            发送请求的 URL
     * @param jsonmsg
     *            请求参数，拼接在 URL 的 ? 之后。
     * @return 所代表远程资源的响应结果
     */
    public static String Post(String url, String jsonmsg) {
        // Stays null unless the server answers 200, so a null return covers both exceptions and
        // non-OK statuses.
        String result = null;
        BufferedReader in = null;
        try {
            // The parameters are joined to the URL with a literal "?" and no encoding, so jsonmsg
            // must already be a valid query string; with a url ending in /p and jsonmsg a=1 the
            // request targets /p?a=1 with an empty body.
            String urlNameString = url + "?" + jsonmsg;
            URL requestUrl = new URL(urlNameString);
            HttpURLConnection http = (HttpURLConnection) requestUrl
                    .openConnection();
            http.setConnectTimeout(5000);
            http.setRequestMethod("POST");

            // getResponseCode is what actually sends the request and blocks for the reply, so the
            // method and timeout must be set before it.
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = http.getInputStream();
                InputStreamReader ins = new InputStreamReader(is, "utf-8");
                in = new BufferedReader(ins);

                StringBuffer strBuffer = new StringBuffer("");
                String line = null;
                // readLine drops line terminators, so a multi-line body "a\nb" comes back as "ab".
                while ((line = in.readLine()) != null) {
                    strBuffer.append(line);
                }
                result = strBuffer.toString();
            }
        } catch (Exception e) {
            Log.d("TMSK", "geturl POST:" + Log.getStackTraceString(e));
        } finally {
            // in is assigned only on the 200 path, so this check skips closing when no reader was
            // opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.d("TMSK", "reader POST:" + Log.getStackTraceString(e));
                }
            }
        }
        return result;
    }

    /**
     * Sends data as the body of a POST on a background thread and returns at once; the response
     * reaches Unity later, never the caller.
     */
    public static void HttpPost(final String url, final String data, final String reqId)
    {
        Thread thread = new Thread(new Runnable(){
            public void run()
            {
                try
                {
                    URL requestUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)requestUrl.openConnection();
                    // Only connecting is limited, to 5 seconds; no limit is set here for reading
                    // the reply.
                    conn.setConnectTimeout(5000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    // Without a charset argument the writer encodes data in the platform default
                    // charset, while the reply below is read as UTF-8.
                    OutputStreamWriter osr = new OutputStreamWriter(conn.getOutputStream());
                    osr.write(data);
                    // Flushing pushes the buffered characters into the connection before
                    // getResponseCode sends the request; without it part of the body could stay in
                    // the writer.
                    osr.flush();
                    BufferedReader reader = null;
                    StringBuffer strBuffer = new StringBuffer("");
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK)
                    {
                        InputStream is = conn.getInputStream();
                        InputStreamReader ins = new InputStreamReader(is, "utf-8");
                        reader = new BufferedReader(ins);
                        String line = null;
                        while ((line = reader.readLine()) != null)
                        {
                            strBuffer.append(line);
                        }
                        // The whole response body, with newlines removed by readLine, is passed to
                        // Unity as the single string argument.
                        UnityPlayer.UnitySendMessage("SdkPluginLayer", "HttpResult", strBuffer.toString());
                    }
                    else{
                        TMUtils.Log("code=" + code);
                    }
                }
                catch (Exception e)
                {
                    TMUtils.Log("HttpPost error" + e.toString());
                }
            }
        });
        thread.start();
    }


    /**
     * Posts raw bytes as a form-encoded body on its own thread and returns the reply to Unity as
     * Base64 wrapped in JSON with reqId, so Unity can match each reply to its request.
     */
    public static void HttpPost(final String url, final byte[] bytedata, final String reqId)
    {
        Thread thread = new Thread(new Runnable(){
            public void run()
            {
                try
                {
                    URL requestUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)requestUrl.openConnection();
                    // Connecting is limited to 3 seconds here, shorter than the text variant's 5.
                    conn.setConnectTimeout(3000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    // Content-Length is declared from the array length, so exactly bytedata must
                    // be written as the body.
                    conn.setRequestProperty("Content-Length", String.valueOf(bytedata.length));
                    conn.setRequestMethod("POST");
                    OutputStream out = conn.getOutputStream();
                    out.write(bytedata);
                    InputStream is = null;
                    byte[] buffer = null;
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK)
                    {
                        is = conn.getInputStream();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The reply is copied in 1024-byte chunks into a growable buffer until
                        // read returns -1 at end of stream, so the whole body is collected.
                        byte[] buf = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buf)) != -1)
                        {
                            byteArrayOutputStream.write(buf, 0, len);
                        }
                        buffer = byteArrayOutputStream.toByteArray();
                        // Base64 lets the binary reply travel inside a JSON string; DEFAULT mode
                        // also adds line breaks, which JSONObject escapes in its output.
                        String ret = Base64.encodeToString(buffer, Base64.DEFAULT);
                        JSONObject object = new JSONObject();
                        // Example: a reply of bytes 0, 1, 2 with reqId "7" is sent as
                        // {"reqId":"7","value":"AAEC\n"}.
                        object.put("reqId", reqId);
                        object.put("value", ret);
                        UnityPlayer.UnitySendMessage("SdkPluginLayer", "HttpResult", object.toString());
                    }
                    else{
                        TMUtils.Log("error code=" + code);
                    }
                }
                catch (Exception e)
                {
                    TMUtils.Log("HttpPost error" + e.toString());
                }
            }
        });
        thread.start();
    }
}
