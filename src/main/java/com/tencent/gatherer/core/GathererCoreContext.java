package com.tencent.gatherer.core;

import android.content.Context;

import com.tencent.gatherer.core.internal.GathererConfigInternal;
import com.tencent.gatherer.core.internal.component.GathererCompContext;

/**
 * Holds the config the core was started with; init must run before any component or provider is used.
 */
public class GathererCoreContext {
    private static volatile GathererConfigInternal sConfig;

    public static void init(GathererConfigInternal config) {
        sConfig = config;
        GathererCompContext.sInstance.init(config);
    }

    public static GathererConfigInternal getConfig() {
        return sConfig;
    }

    public static Context getContext() {
        return sConfig.getContext();
    }
}
