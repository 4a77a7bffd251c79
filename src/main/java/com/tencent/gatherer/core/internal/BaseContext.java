/*
 * A lazy, thread-safe registry that maps an interface class to an implementation class and hands
 * out a shared instance of it. register records the mapping; get builds the object on first use
 * through its no-argument constructor, passes it to the subclass hook onCreatedObject, and keeps
 * the result only by weak reference. Once no caller holds the instance, it can be collected and is
 * rebuilt on the next get.
 */
package com.tencent.gatherer.core.internal;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseContext {
    private Object mLock = new Object();
    private ConcurrentHashMap<String, WeakReference<Object>> mImpl = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Class<?>, Class<?>> mClazz = new ConcurrentHashMap<>();

    protected abstract Object onCreatedObject(Class<?> clazz, Object object);

    public ConcurrentHashMap<String, WeakReference<Object>> getImpl() {
        return mImpl;
    }

    public ConcurrentHashMap<Class<?>, Class<?>> getClazz() {
        return mClazz;
    }

    public <T> T get(Class<T> clazz) {
        String name = clazz.getName();
        Object dynamicProxyImpl;
        WeakReference<Object> inst = mImpl.get(name);
        if (inst != null && inst.get() != null) {
            dynamicProxyImpl = inst.get();
        } else {
            // This is double-checked locking: the lock-free read serves the common case, and the
            // second lookup under mLock makes racing threads build one instance, not several.
            synchronized (mLock) {
                inst = mImpl.get(name);
                if (inst != null && inst.get() != null) {
                    dynamicProxyImpl = inst.get();
                } else {
                    // If the interface was never registered, providerClz is null and
                    // getConstructor throws. The catch below turns that, and any constructor or
                    // hook failure, into IllegalStateException carrying the class name.
                    Class<?> providerClz = mClazz.get(clazz);
                    try {
                        Constructor<?> c = providerClz.getConstructor();
                        Object impl = c.newInstance();
                        dynamicProxyImpl = onCreatedObject(clazz, impl);

                        // A null from onCreatedObject is stored as an empty reference, so this
                        // call returns null and the next get tries to build the object again.
                        WeakReference<Object> dynamicProxyImplRef = new WeakReference<Object>(dynamicProxyImpl);
                        mImpl.put(name, dynamicProxyImplRef);
                    } catch (Throwable e) {
                        throw new IllegalStateException(name);
                    }
                }
            }
        }

        return (T) dynamicProxyImpl;
    }

    /**
     * The first registration for an interface wins, and later calls with the same interface are
     * ignored.
     */
    public <T> void register(Class<T> interfaceClz, Class<?> implClz) {
        mClazz.putIfAbsent(interfaceClz, implClz);
    }
}
