package com.tencent.oaid2;

/**
 * Hears the result of a vendor provider's init: whether the device supports the ids, then the
 * ids themselves ("" when unsupported).
 */
public interface IVendorCallback {
    void onResult(boolean supported, String aaid, String oaid);
}
