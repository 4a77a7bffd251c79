/*
 * A holder for the gatherer's settings: context, encryption key, logging, executor, per-id
 * switches and values, result storage and HTTP client. Every field is volatile, so a value written
 * on one thread is seen by readers on other threads. Apart from setIdConf, the fields have no
 * setters here and are reached by subclasses through protected access. The HTTP and storage
 * getters fall back to default implementations when nothing was configured.
 */
package com.tencent.gatherer.core.internal;

import android.content.Context;

import com.tencent.gatherer.core.IExecutor;
import com.tencent.gatherer.core.ILog;
import com.tencent.gatherer.core.internal.component.GathererDefaultHTTPImpl;
import com.tencent.gatherer.core.internal.component.GathererHTTP;
import com.tencent.gatherer.core.internal.component.cache.ProviderResultCache;
import com.tencent.gatherer.core.internal.component.cache.ProviderResultCacheImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GathererConfigInternal {
    protected volatile Context context;
    protected volatile String encryptKey;
    protected volatile int type;
    protected volatile boolean initTaidAsync;
    protected volatile IExecutor executorService;
    protected volatile ConcurrentHashMap<Integer, Boolean> idConf;
    protected volatile ConcurrentHashMap<Integer, Object> idValue;
    protected volatile ProviderResultCache storage;
    protected volatile GathererHTTP gathererHTTP;
    protected volatile String appid;
    protected volatile String adapterVersion;
    protected volatile ILog log;

    public Context getContext() {
        return context;
    }

    public String getAppid() {
        return appid;
    }

    public Map<Integer, Boolean> getIdConf() {
        return idConf;
    }

    /**
     * This swaps the whole map reference, and getIdConf returns that same map, not a copy.
     */
    public void setIdConf(ConcurrentHashMap<Integer, Boolean> conf) {
        idConf = conf;
    }

    public int getType() {
        return type;
    }

    public String getAdapterVersion() {
        return adapterVersion;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public GathererHTTP getGathererHTTP() {
        // When no client is configured, each call builds a new GathererDefaultHTTPImpl, so two
        // calls do not share one default instance.
        return gathererHTTP == null ? new GathererDefaultHTTPImpl() : gathererHTTP;
    }

    public ProviderResultCache getStorage() {
        // As with HTTP, an unset storage gives a fresh ProviderResultCacheImpl on every call. A
        // caller must keep the returned object, as GathererCompContext.init does, or cached data
        // is lost between calls.
        return storage == null ? new ProviderResultCacheImpl() : storage;
    }

    public boolean isInitTaidAsync() {
        return initTaidAsync;
    }

    public IExecutor getExecutorService() {
        return executorService;
    }

    public ILog getLog() {
        return log;
    }

    public ConcurrentHashMap<Integer, Object> getIdValue() {
        return idValue;
    }
}
