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
    private String sEncryptKey;
    private WeakReference<Context> sContext;
    private ProviderResultCache sStorage;

    /**
     * Must run before getComponent; components are only initialised while the Context stored here
     * is still reachable.
     */
    public void init(GathererConfigInternal configInternal) {
        sContext = new WeakReference<Context>(configInternal.getContext());
        sEncryptKey = configInternal.getEncryptKey();
        GLog.setLog(configInternal.getLog());


        // Fetched once and kept, because the config may return a new instance per call. onInit
        // opens its preferences file.
        sStorage = configInternal.getStorage();

        sStorage.onInit(configInternal.getContext());
        registerComponent(CloudConfigDB.class, CouldConfigDBImpl.class);
    }

    @Override
    protected Object onCreatedObject(Class<?> clazz, Object object) {
        if (sContext != null && sContext.get() != null) {
            ((IBase) object).onInit(sContext.get());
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
        return sEncryptKey;
    }

    public ProviderResultCache getStorage() {
        return sStorage;
    }
}
