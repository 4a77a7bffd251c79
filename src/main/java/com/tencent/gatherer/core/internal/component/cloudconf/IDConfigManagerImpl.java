package com.tencent.gatherer.core.internal.component.cloudconf;

import com.tencent.gatherer.core.GathererCoreContext;

import java.util.Map;

public class IDConfigManagerImpl {
    private static final IDConfigManagerImpl sInstance = new IDConfigManagerImpl();

    public static IDConfigManagerImpl getInstance() {
        return sInstance;
    }

    /**
     * Reads the live idConf of the core's config; an id it does not name, or no idConf at all,
     * counts as on.
     */
    public boolean isOn(int id) {
        Map<Integer, Boolean> conf = GathererCoreContext.getConfig().getIdConf();
        Boolean on = conf == null ? null : conf.get(id);
        return on == null || on;
    }
}
