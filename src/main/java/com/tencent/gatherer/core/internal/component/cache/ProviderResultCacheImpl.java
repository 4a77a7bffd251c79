/*
 * Caches provider results by integer id at two levels: an in-memory weak map and, when asked, a
 * private SharedPreferences file written through the AbsSecureStorage string helpers.
 */
package com.tencent.gatherer.core.internal.component.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gatherer.core.internal.component.GathererCompContext;
import com.tencent.gatherer.core.internal.component.db.AbsSecureStorage;

import java.util.WeakHashMap;

public class ProviderResultCacheImpl extends AbsSecureStorage implements ProviderResultCache {

    /**
     * The keys are weak, so an entry can vanish once its boxed id is no longer strongly reachable,
     * and getFromMemory may then return null even after a save.
     */
    private WeakHashMap<Integer, Object> mWeakCache = new WeakHashMap<Integer, Object>();
    private SharedPreferences mSp;

    @Override
    protected SharedPreferences getSp() {
        return mSp;
    }

    @Override
    protected String getEncryptKey() {
        return GathererCompContext.sInstance.getEncryptKey();
    }

    @Override
    public Object getFromMemory(int id) {
        return mWeakCache.get(id);
    }

    @Override
    public Object getFromFile(int id) {
        // The id becomes its decimal text key, for example 12 becomes "12", matching the key used
        // by save.
        return getString("" + id);
    }

    @Override
    public void save(int id, Object result, boolean cacheToFile) {
        // A null result is never stored, so neither lookup can tell a null result from a missing
        // one.
        if (result != null) {
            mWeakCache.put(id, result);
            if (cacheToFile) {
                // Only the String.valueOf text is written, so getFromFile returns a String, not
                // the original object type.
                saveString("" + id, String.valueOf(result));
            }
        }
    }

    @Override
    public void onInit(Context context) {
        mSp = context.getSharedPreferences("gatherer_provider", Context.MODE_PRIVATE);
    }
}
