/*
 * Robolectric test of ProviderDynamicProxy around an InfoImpl behind a reflection Proxy of Info:
 * each call goes through the cloud switch from the config's idConf, the InfoID permissions,
 * exception handling, and the memory and file caches. The one test runs its cases in order, since
 * the cache checks depend on the first name call.
 */
package com.tencent.gatherer.core.internal.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.tencent.gatherer.core.GathererCoreContext;
import com.tencent.gatherer.core.ProviderMethodPriority;
import com.tencent.gatherer.core.ProviderResult;
import com.tencent.gatherer.core.internal.GathererConfigInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ProviderDynamicProxyTest {

    interface Info {
        ProviderResult name(ProviderMethodPriority p);
        ProviderResult off(ProviderMethodPriority p);
        ProviderResult phone(ProviderMethodPriority p);
        ProviderResult boom(ProviderMethodPriority p);
        String plain();
        String text(ProviderMethodPriority p);
        ProviderResult noPriority(String s);
    }

    static class InfoImpl implements Info {
        /**
         * Counts real calls to name, so cache hits show as no increase.
         */
        int calls;

        @InfoID(id = 1)
        public ProviderResult name(ProviderMethodPriority p) {
            return ProviderResultImpl.from("n" + ++calls, 1);
        }

        @InfoID(id = 2)
        public ProviderResult off(ProviderMethodPriority p) {
            return ProviderResultImpl.from("off", 1);
        }

        @InfoID(id = 3, permissions = Manifest.permission.READ_PHONE_STATE)
        public ProviderResult phone(ProviderMethodPriority p) {
            return ProviderResultImpl.from("123", 1);
        }

        @InfoID(id = 4)
        public ProviderResult boom(ProviderMethodPriority p) {
            throw new IllegalStateException("boom");
        }

        public String plain() {
            return "plain";
        }

        @InfoID(id = 5)
        public String text(ProviderMethodPriority p) {
            return "text";
        }

        @InfoID(id = 6)
        public ProviderResult noPriority(String s) {
            return ProviderResultImpl.from(s, 1);
        }
    }

    static class Config extends GathererConfigInternal {
        Config(Application app) {
            context = app;
            encryptKey = "k";
            idConf = new ConcurrentHashMap<Integer, Boolean>();
            // Turns id 2 off; ids not named here count as on.
            idConf.put(2, false);
        }
    }

    @Test
    public void proxyRunsChecksAndCaches() {
        Application app = RuntimeEnvironment.getApplication();
        Config config = new Config(app);
        GathererCoreContext.init(config);
        InfoImpl impl = new InfoImpl();
        Info info = (Info) Proxy.newProxyInstance(Info.class.getClassLoader(),
                new Class<?>[]{Info.class}, new ProviderDynamicProxy(impl));
        ProviderMethodPriority def = ProviderMethodPriorityImpl.defaultPriority();

        assertEquals("n1", info.name(def).getRetObj());
        ProviderResult cached = info.name(def);
        // The second call is answered from memory, reported as resultFrom 4.
        assertEquals(4, cached.resultFrom());
        assertEquals("n1", cached.getRetObj());
        GathererCoreContext.init(config); // no storage set: a fresh cache, the same file
        ProviderResult fromFile = info.name(def);
        // With the memory copy gone the value comes from the file, reported as resultFrom 2.
        assertEquals(2, fromFile.resultFrom());
        assertEquals("n1", fromFile.getRetObj());
        // Three calls to name ran the method once.
        assertEquals(1, impl.calls);

        // Switched-off id 2 gives error code -999 instead of the method's value.
        assertEquals(-999, info.off(def).getErrorCode());
        ProviderResult denied = info.phone(def);
        // -888 marks a missing permission, and withoutPermissions lists the ones lacking.
        assertEquals(-888, denied.getErrorCode());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, denied.withoutPermissions());
        // Once granted, the same call runs and returns the method's value.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("123", info.phone(def).getRetObj());
        ProviderResult thrown = info.boom(def);
        // -13 marks a thrown exception; the kept stack has the method's IllegalStateException as
        // its cause.
        assertEquals(-13, thrown.getErrorCode());
        assertTrue(thrown.getExceptionstack().getCause() instanceof IllegalStateException);

        // A method without InfoID, one returning a plain String, and one taking no priority each
        // return the method's own value untouched.
        assertEquals("plain", info.plain());
        assertEquals("text", info.text(def));
        assertEquals("s", info.noPriority("s").getRetObj());
    }
}
