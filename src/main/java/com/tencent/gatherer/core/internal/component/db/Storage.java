/*
 * A key-value store that saves and reads strings by key.
 */
package com.tencent.gatherer.core.internal.component.db;

public interface Storage {

    void saveString(String key, String value);

    String getString(String key);
}
