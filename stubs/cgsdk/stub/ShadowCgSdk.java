// Stands in for the cloud-game platform (native library cgsdk-loader) behind CgSdk's native
// methods, as a Robolectric shadow: no cloud, no sign-in, no billing here.
package cgsdk.stub;

import android.os.Build;

import com.tencent.gamematrixsdk.CgSdk;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CgSdk.class)
public class ShadowCgSdk {
    private static Object sNotifier;
    private static final Map<String, String> sProps = new HashMap<>();

    /** Sends JSON text with cmd and data to the notifier nativeInit got; none after unInit. */
    private static void notify(String text) {
        if (sNotifier == null) {
            return;
        }
        try {
            Method onNotify = sNotifier.getClass().getMethod("onNotify", String.class);
            onNotify.setAccessible(true);
            onNotify.invoke(sNotifier, text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void notify(String cmd, Map<String, Object> data) {
        notify(new JSONObject(Map.of("cmd", cmd, "data", new JSONObject(data))).toString());
    }

    @Implementation
    protected static void nativeInit(
            @ClassName("com.tencent.gamematrixsdk.CgSdk$JavaNotifier") Object notifier) {
        sNotifier = notifier;
    }

    @Implementation
    protected static void nativeUnInit() {
        sNotifier = null;
    }

    @Implementation
    protected static String nativeGetVersion() {
        return "cgsdk stand-in";
    }

    @Implementation
    protected static boolean nativeLoginWith(String type) {
        return false;
    }

    @Implementation
    protected static boolean nativeIsCloudGameEnv() {
        return false;
    }

    @Implementation
    protected static void nativeSendGameEvent(String event) {
    }

    @Implementation
    protected static void nativeGetDeviceInfoAsync() {
        notify("CGSDK_GET_DEVICE_INFO_RESPONSE", Map.of("brand", Build.BRAND, "model", Build.MODEL,
                "sdkInt", Build.VERSION.SDK_INT));
    }

    @Implementation
    protected static void nativeStartMidasPay(String json) {
        notify("CGSDK_MIDAS_PAY_RESPONSE", Map.of("paid", false));
    }

    @Implementation
    protected static void nativeSetProp(String key, String value) {
        sProps.put(key, value);
    }

    @Implementation
    protected static String nativeGetProp(String key) {
        return sProps.get(key);
    }

    @Implementation
    protected static void nativeSendMessage(String msg) {
        notify(msg);
    }

    @Implementation
    protected static void nativeInitMidasPay(String idc, String env, String idcInfo, String goodsZoneId,
            String req) {
    }

    @Implementation
    protected static void nativeLaunchMidasPay(String bizType, String req) {
    }

    @Implementation
    protected static void nativeLaunchMidasNet(String req) {
    }

    @Implementation
    protected static boolean nativeIsForIOSClient() {
        return false;
    }

    @Implementation
    protected static boolean nativeIsForTestFlight() {
        return false;
    }
}
