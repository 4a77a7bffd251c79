/*
 * Stores string pairs in the SharedPreferences from getSp(), passing both key and value through
 * SimpleCrypto, and keeps plain pairs in a WeakHashMap so repeated reads skip storage and
 * decryption. The cipher key is derived lazily, on the first encrypt or decrypt, from
 * getEncryptKey() through Md5Util.encode.
 */
package com.tencent.gatherer.core.internal.component.db;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.gatherer.core.internal.util.Md5Util;
import com.tencent.gatherer.core.internal.util.SimpleCrypto;

import java.util.WeakHashMap;

public abstract class AbsSecureStorage implements Storage {
    /**
     * An entry can vanish once its key string is no longer strongly referenced elsewhere, after
     * which getString reads and decrypts from storage again.
     */
    private WeakHashMap<String, String> mWeakMap = new WeakHashMap<>();

    protected abstract SharedPreferences getSp();

    protected abstract String getEncryptKey();

    protected String mEncryptKey;

    @Override
    public final void saveString(String key, String value) {
        // The key is encrypted too, so getString must encrypt a key the same way to find its
        // entry; commit writes synchronously.
        String encryptKey = encrypt(key);
        String encryptValue = encrypt(value);
        getSp().edit().putString(encryptKey, encryptValue).commit();
        if (mWeakMap != null)
            mWeakMap.put(key, value);
    }

    @Override
    public final String getString(String key) {
        if (mWeakMap != null && mWeakMap.containsKey(key))
            return mWeakMap.get(key);

        String encryptKey = encrypt(key);
        // A missing entry and an entry stored as an empty string both yield null.
        String encryptValue = getSp().getString(encryptKey, "");
        if (TextUtils.isEmpty(encryptValue))
            return null;

        String rl = decrypt(encryptValue);
        mWeakMap.put(key, rl);
        return rl;
    }

    private String encrypt(String input) {
        // If SimpleCrypto throws, the input is returned as it was.
        String rl = input;
        if (input != null) {
            generateKey();
            try {
                rl = SimpleCrypto.encrypt(mEncryptKey, input);
            } catch (Throwable err) {
            }
        }
        return rl;
    }

    private String decrypt(String input) {
        String rl = input;
        try {
            if (input != null) {
                generateKey();
                rl = SimpleCrypto.decrypt(mEncryptKey, input);
            }
        } catch (Throwable err) {
        }
        return rl;
    }

    /**
     * Synchronized so concurrent first calls derive mEncryptKey once; later calls see it non-null
     * and return at once.
     */
    private synchronized void generateKey() {
        if (mEncryptKey == null) {
            mEncryptKey = Md5Util.encode(getEncryptKey());
        }
    }
}
