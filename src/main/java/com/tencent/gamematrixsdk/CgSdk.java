/*
 * Wraps a native library behind a singleton: public methods forward directly to static native
 * calls, and native code reports back through a JavaNotifier passed at init. Each notification is
 * a JSON string queued onto one worker thread, parsed into a command and data, and routed through
 * a command-to-handler map to typed callbacks on every registered CgSdkEvent. Commands with no
 * handler reach listeners as the raw string through onEvent. The handler map and listener list are
 * shared state, and init must run first, since it fills the map before handing the notifier to
 * native code.
 */
package com.tencent.gamematrixsdk;

import android.util.Log;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.gamematrixsdk.msg.Event;
import com.tencent.gamematrixsdk.msg.Message;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CgSdk {

    private final static String TAG = "CgSdk";

    static {
        // A failed load is only logged, so the class still initializes, but any later native call
        // then throws UnsatisfiedLinkError.
        try{
            System.loadLibrary("cgsdk-loader");
        }
        catch(Exception | UnsatisfiedLinkError e){
            Log.d(TAG, "load libcgsdk-loader failed: " + e);
        }
    }

    /**
     * Null listeners are dropped; a listener added twice is kept twice and receives each callback
     * twice.
     */
    public void register(CgSdkEvent event) {
        if (event != null) {
            mEvents.add(event);
        }
    }

    /**
     * Passed to nativeInit as the callback target for native notifications.
     */
    private class JavaNotifier{
        public void onNotify(final String event){
            Log.d(TAG, "onNotify: " + event);
            // Handing off to the single-thread executor frees the calling thread and processes
            // messages one at a time in submission order.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    handleMessage(event);
                }
            });
        }

        /**
         * Only logs; the buffer contents never reach listeners.
         */
        public void onRawDataNotify(ByteBuffer data, int size){
            Log.d(TAG, "onRawDataNotify");
        }
    }

    /**
     * Handlers are registered before nativeInit so that a notification arriving right after native
     * setup finds the map filled; calling init again re-puts the same entries and passes a new
     * notifier.
     */
    public void init() {
        initHandlers();
        nativeInit(new JavaNotifier());
    }

    public String getVersion() {
        return nativeGetVersion();
    }

    public void unInit() {
        nativeUnInit();
    }

    public boolean isCloudGameEnv() {
        return nativeIsCloudGameEnv();
    }

    public void sendGameEvent(String event) {
        nativeSendGameEvent(event);
    }

    public boolean loginWith(String type) {
        return nativeLoginWith(type);
    }

    public void getDeviceInfoAsync() {
        nativeGetDeviceInfoAsync();
    }

    public void startMidasPay(String json) {
        nativeStartMidasPay(json);
    }

    public void setProp(String key, String value) {
        nativeSetProp(key, value);
    }

    public String getProp(String key) {
        return nativeGetProp(key);
    }

    public void sendMessage(String msg) {
        nativeSendMessage(msg);
    }

    public void initMidasPay(String idc, String env, String idcInfo, String goodsZoneId, String req) {
        nativeInitMidasPay(idc, env, idcInfo, goodsZoneId, req);
    }

    public void launchMidasPay(String bizType, String req) {
        nativeLaunchMidasPay(bizType, req);
    }

    public void launchMidasNet(String req) {
        nativeLaunchMidasNet(req);
    }

    public boolean isForIOSClient() {
        return nativeIsForIOSClient();
    }

    public boolean isForTestFlight() {
        return nativeIsForTestFlight();
    }

    /**
     * Keys are the cmd strings of incoming messages; any cmd not listed here falls back to
     * handleEvent.
     */
    private void initHandlers() {
        mHandlers.put("CGSDK_NOTIFY_CLOUD_INFO", handleCloudInfoNotify);
        mHandlers.put("CGSDK_GET_DEVICE_INFO_RESPONSE", handleDeviceInfoNotify);
        mHandlers.put("CGSDK_NOTIFY_CLIENT_EVENT", handleClientEventNotify);
        mHandlers.put("CGSDK_LOGIN_RESPONSE", handleLoginRet);
        mHandlers.put("CGSDK_MIDAS_PAY_RESPONSE", handleMidasPayResult);
    }

    /**
     * Runs on the executor thread; a message whose cmd is CGSDK_LOGIN_RESPONSE goes to
     * handleLoginRet, while one with an unlisted cmd is logged and its unparsed string goes to
     * each listener's onEvent.
     */
    private void handleMessage(final String eventStr) {
        Message msg = new Message();
        msg.parseFromJson(eventStr);
        Log.d(TAG, "cmd: " + msg.cmd + ", data: " + msg.data);
        if (mHandlers.containsKey(msg.cmd)) {
            mHandlers.get(msg.cmd).handle(msg.data);
        } else {
            Log.w(TAG, "no handlers for " + msg.cmd);
            handleEvent(eventStr);
        }
    }

    private void handleEvent(final String eventStr) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener registered during
        // dispatch misses this event and no ConcurrentModificationException occurs.
        for (CgSdkEvent event : mEvents) {
            event.onEvent(eventStr);
        }
    }

    // handlers
    private interface ProtoHandler {
        /**
         * Receives the data part of a parsed message; each implementation below converts it and
         * fans it out to all listeners.
         */
        void handle(JSONObject data);
    }

    private ProtoHandler handleCloudInfoNotify = new ProtoHandler() {
        @Override
        public void handle(JSONObject data) {
            Log.d(TAG, "handle cloud info");
            CloudInfo cloudInfo = new CloudInfo();
            cloudInfo.parseFromJson(data);
            for (CgSdkEvent event : mEvents) {
                event.onCloudInfo(cloudInfo);
            }
        }
    };

    private ProtoHandler handleDeviceInfoNotify = new ProtoHandler() {
        @Override
        public void handle(JSONObject data) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.parseFromJson(data);
            for (CgSdkEvent event : mEvents) {
                event.onDeviceInfo(deviceInfo);
            }
        }
    };

    private ProtoHandler handleClientEventNotify = new ProtoHandler() {
        @Override
        public void handle(JSONObject data) {
            Event event = new Event();
            // Only the event field of the parsed Event is passed on to listeners.
            event.parseFromJson(data);
            for (CgSdkEvent cgSdkEvent : mEvents) {
                cgSdkEvent.onClientEvent(event.event);
            }
        }
    };

    private ProtoHandler handleLoginRet = new ProtoHandler() {
        @Override
        public void handle(JSONObject data) {
            // Login and pay results are passed on as the JSON text of data, not parsed into a
            // type.
            for (CgSdkEvent event : mEvents) {
                event.onLoginRet(data.toString());
            }
        }
    };

    private ProtoHandler handleMidasPayResult = new ProtoHandler() {
        @Override
        public void handle(JSONObject data) {
            for (CgSdkEvent event : mEvents) {
                event.onMidasPayRet(data.toString());
            }
        }
    };

    /**
     * The instance is created on the first getInstance call, and class initialization guarantees
     * it is created once even across threads.
     */
    private static class Holder {
        private static CgSdk INSTANCE = new CgSdk();
    }

    public static CgSdk getInstance() {
        return Holder.INSTANCE;
    }

    private CgSdk() {
    }

    /**
     * The natives are static and hold no CgSdk reference; the notifier is the only Java object
     * native code receives.
     */
    private static native void nativeInit(JavaNotifier notify);

    private static native void nativeUnInit();

    private static native String nativeGetVersion();

    private static native boolean nativeLoginWith(String type);

    private static native boolean nativeIsCloudGameEnv();

    private static native void nativeSendGameEvent(String event);

    private static native void nativeGetDeviceInfoAsync();

    private static native void nativeStartMidasPay(String json);

    private static native void nativeSetProp(String key, String value);

    private static native String nativeGetProp(String key);

    private static native void nativeSendMessage(String msg);

    private static native void nativeInitMidasPay(String idc, String env, String idcInfo, String goodsZoneId, String req);

    private static native void nativeLaunchMidasPay(String bizType, String req);

    private static native void nativeLaunchMidasNet(String req);

    private static native boolean nativeIsForIOSClient();

    private static native boolean nativeIsForTestFlight();

    // data
    private CopyOnWriteArrayList<CgSdkEvent> mEvents = new CopyOnWriteArrayList<>();

    private HashMap<String, ProtoHandler> mHandlers = new HashMap<>();

    /**
     * A single thread means handlers and listener callbacks for notifications never run
     * concurrently with each other.
     */
    private Executor mExecutor = Executors.newFixedThreadPool(1);
}
