/*
 * Checks the OAID provider against a device-id service under Robolectric. The shadow application
 * returns a binder for the service component. The provider's init callback then reports whether
 * ids are supported, plus the two ids, and the getters mirror those values until unbind clears
 * them. In a second case the component cannot be bound, and the provider must report unsupported
 * at once with empty ids.
 */
package com.tencent.qimei.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.samsung.android.deviceidservice.DeviceIdServiceBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamsungOaidProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName component = new ComponentName("com.samsung.android.deviceidservice",
            "com.samsung.android.deviceidservice.DeviceIdService");
    /**
     * Collects the callback's three arguments in order, so one list comparison checks the
     * supported flag, the aaid and the oaid together.
     */
    private final List<Object> heard = new ArrayList<>();
    private final SamsungOaidProvider provider = new SamsungOaidProvider();

    private void init() {
        provider.init(app, (supported, aaid, oaid) -> heard.addAll(Arrays.asList(supported, aaid, oaid)));
    }

    @Test
    public void readsIdsFromBoundService() {
        DeviceIdServiceBinder service = new DeviceIdServiceBinder();
        shadowOf(app).setComponentNameAndServiceForBindService(component, service);
        init();
        // The ids arrive through the service connection, which Robolectric delivers on the main
        // looper, so nothing is heard until the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected aaid is the binder's id for this package name, so it is read from the same
        // binder.
        String aaid = service.idForPackage(app.getPackageName());
        assertEquals(Arrays.asList(true, aaid, service.deviceId), heard);
        assertEquals(service.deviceId, provider.getOaid());
        assertEquals(aaid, provider.getAaid());
        // Once unbound, the provider reports unsupported and both getters fall back to the empty
        // string.
        provider.unbind();
        assertFalse(provider.isSupported());
        assertEquals("", provider.getOaid());
        assertEquals("", provider.getAaid());
    }

    @Test
    public void failedBindReportsUnsupportedAtOnce() {
        shadowOf(app).declareComponentUnbindable(component);
        init();
        // No looper idle is needed here, because a refused bind makes init call back right away
        // with false and two empty strings.
        assertEquals(Arrays.asList(false, "", ""), heard);
    }
}
