/*
 * Three priorities and whether a success is cached in file or memory.
 */
package com.tencent.gatherer.core;

public interface ProviderMethodPriority {

    int getFirstPriority();

    int getSecondPriority();

    int getThirdPriority();

    boolean cacheInFileWhenSuccessed();

    boolean cacheInMemoryWhenSuccessed();
}
