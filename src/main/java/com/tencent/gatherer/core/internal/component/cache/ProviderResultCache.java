/*
 * Caches provider results by id in memory and, when cacheToFile is set, in a file.
 */
package com.tencent.gatherer.core.internal.component.cache;

import com.tencent.gatherer.core.internal.IBase;

public interface ProviderResultCache extends IBase {

    Object getFromMemory(int id);

    Object getFromFile(int id);

    void save(int id, Object result, boolean cacheToFile);
}
