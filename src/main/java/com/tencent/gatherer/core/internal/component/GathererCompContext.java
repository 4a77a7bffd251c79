/*
 * A process-wide component registry built on BaseContext and reached through the static sInstance.
 * init must run first: it stores the context weakly, sets the key and logger, prepares result
 * storage and registers the cloud-config store. Until then, or after the context has been
 * collected, getComponent yields null because onCreatedObject rejects new objects.
 */
package com.tencent.gatherer.core.internal.component;

import android.content.Context;

import com.tencent.gatherer.core.internal.BaseContext;
import com.tencent.gatherer.core.internal.GathererConfigInternal;
import com.tencent.gatherer.core.internal.IBase;
import com.tencent.gatherer.core.internal.component.cache.CloudConfigDB;
import com.tencent.gatherer.core.internal.component.cache.CouldConfigDBImpl;
import com.tencent.gatherer.core.internal.component.cache.ProviderResultCache;
import com.tencent.gatherer.core.internal.util.GLog;

import java.lang.ref.WeakReference;

public class GathererCompContext extends BaseContext {
    public static final GathererCompContext sInstance = new GathererCompContext();
    private String mEncryptKey;
    private WeakReference<Context> mContext;
    private ProviderResultCache mStorage;

    public void init(GathererConfigInternal configInternal) {
        mContext = new WeakReference<Context>(configInternal.getContext());
        mEncryptKey = configInternal.getEncryptKey();
        GLog.setLog(configInternal.getLog());


        // The storage is read once and held, because the config getter returns a new default
        // object on every call when storage is unset.
        mStorage = configInternal.getStorage();

        mStorage.onInit(configInternal.getContext());
        // registerComponent uses putIfAbsent, so a CloudConfigDB implementation registered before
        // init keeps priority over this default.
        registerComponent(CloudConfigDB.class, CouldConfigDBImpl.class);
    }

    @Override
    protected Object onCreatedObject(Class<?> clazz, Object object) {
        // Each registered implementation must implement IBase, or this cast throws and
        // BaseContext.get reports IllegalStateException.
        if (mContext != null && mContext.get() != null) {
            ((IBase) object).onInit(mContext.get());
        } else {
            object = null;
        }

        return object;
    }

    public static <T> T getComponent(Class<T> clazz) {
        return sInstance.get(clazz);
    }

    public static <T> void registerComponent(Class<T> interfaceClz, Class<?> implClz) {
        sInstance.register(interfaceClz, implClz);
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    public ProviderResultCache getStorage() {
        return mStorage;
    }
}
