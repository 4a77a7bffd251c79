package com.tencent.qimei.vendor;

import android.content.Context;

import com.tencent.oaid2.IVendorCallback;

/**
 * Reads the advertising ids from one phone maker's id service.
 */
public interface VendorProvider {
    void init(Context context, IVendorCallback callback);

    boolean isSupported();

    String getOaid();

    String getAaid();

    void unbind();

    boolean isSyncMode();

    void release();
}
