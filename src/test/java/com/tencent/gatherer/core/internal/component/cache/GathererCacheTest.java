/*
 * Robolectric tests of the gatherer's two cache components, each after GathererCoreContext.init
 * with a config keyed k: the cloud config store must persist text and pull time so a fresh
 * instance reads them back while its shared preferences hold neither in plain form, and the result
 * cache keeps memory and file copies.
 */
package com.tencent.gatherer.core.internal.component.cache;

import static org.junit.Assert.*;

import android.content.Context;

import com.tencent.gatherer.core.GathererCoreContext;
import com.tencent.gatherer.core.internal.GathererConfigInternal;
import com.tencent.gatherer.core.internal.component.GathererCompContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GathererCacheTest {

    /**
     * Sets only the context and encrypt key that init passes on to the components.
     */
    static class Config extends GathererConfigInternal {
        Config(Context c) {
            context = c;
            encryptKey = "k";
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void cloudConfigIsSavedEncryptedAndReadBack() {
        GathererCoreContext.init(new Config(app));
        // statics outlive a test class under Robolectric: drop a component built on an older context
        GathererCompContext.sInstance.getImpl().clear();
        CloudConfigDB db = GathererCompContext.getComponent(CloudConfigDB.class);
        // Nothing saved yet reads back as 0.
        assertEquals(0, db.getLastPullTime());
        db.saveGathererCloudResp("{\"on\":1}");
        db.saveLastPullTime(1234);

        // A separate instance proves the values were persisted, not just held in the first object.
        CouldConfigDBImpl fresh = new CouldConfigDBImpl();
        fresh.onInit(app);
        assertEquals("{\"on\":1}", fresh.getGathererCloudResp());
        assertEquals(1234, fresh.getLastPullTime());
        Map<String, ?> all = app.getSharedPreferences("gatherer_cloud_conf", 0).getAll();
        assertEquals(2, all.size());
        for (Map.Entry<String, ?> e : all.entrySet()) {
            // Keys are not the plain names C or T, and values don't show the saved text or time,
            // so both are stored transformed.
            assertFalse(e.getKey().equals("C") || e.getKey().equals("T"));
            assertFalse(e.getValue().toString().contains("on") || e.getValue().equals("1234"));
        }
    }

    @Test
    public void resultCacheKeepsMemoryAndFileTextButNoNull() {
        GathererCoreContext.init(new Config(app));
        ProviderResultCache cache = GathererCompContext.sInstance.getStorage();
        cache.save(7, 42, true);
        cache.save(8, "m", false);
        cache.save(9, null, true);
        assertEquals(42, cache.getFromMemory(7));
        // The file copy comes back as text: 42 is saved and read as "42".
        assertEquals("42", cache.getFromFile(7));
        assertEquals("m", cache.getFromMemory(8));
        assertNull(cache.getFromFile(8));
        // A null result is kept nowhere.
        assertNull(cache.getFromMemory(9));
        assertNull(cache.getFromFile(9));
    }
}
