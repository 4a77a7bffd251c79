/*
 * Binds to a vendor device-id system service and exposes its device id and per-package id through
 * the VendorProvider contract. init stores the callback, creates a DeviceIdConnection with this
 * object as its listener, and asks the platform to bind. The getters read the binder from
 * connection.service, and isSupported reduces to whether that field is set. Both getters check
 * support first and return an empty string instead of null when the service is absent or a call
 * fails. unbind releases the binding and clears the field, so the provider reports itself
 * unsupported afterwards.
 */
package com.tencent.qimei.deviceid;

import android.content.Context;
import android.content.Intent;

import com.tencent.oaid2.IVendorCallback;
import com.tencent.qimei.log.Logger;
import com.tencent.qimei.vendor.VendorProvider;

public class SamsungOaidProvider implements VendorProvider, DeviceIdConnection.Listener {
    /**
     * Created in init; while it is null, isSupported returns false and unbind does nothing.
     */
    public DeviceIdConnection connection;
    /**
     * Receives results in reportResult; when it is null, nothing is reported.
     */
    public IVendorCallback callback;

    @Override
    public void init(Context context, IVendorCallback callback) {
        this.callback = callback;
        connection = new DeviceIdConnection(context, this);
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
        // BIND_AUTO_CREATE starts the service if needed; a true return means only that the bind
        // request was accepted, not that the binder is already in connection.service.
        if (connection.context.bindService(intent, connection.serviceConnection, Context.BIND_AUTO_CREATE)) {
            Logger.log("SI bindService Successful!");
        } else {
            // binding failed: report the current (unsupported) state right away
            reportResult();
            Logger.log("SI bindService Failed!");
        }
    }

    /**
     * Tells the callback, if one is set, whether the ids are supported and what they are now.
     */
    void reportResult() {
        if (callback != null) {
            // Arguments go in the order support flag, per-package id, device id; both getters
            // recheck isSupported, so after a failed bind this reports false with two empty
            // strings.
            callback.onResult(isSupported(), getAaid(), getOaid());
        }
    }

    @Override
    public boolean isSupported() {
        boolean supported = false;
        if (connection != null) {
            try {
                if (connection.service == null) {
                    Logger.log("SI Device not support opendeviceid");
                } else {
                    Logger.log("SI Device support opendeviceid");
                    supported = true;
                }
            } catch (Exception e) {
                Logger.log("SI isSupport error, RemoteException!");
            }
        }
        return supported;
    }

    @Override
    public String getOaid() {
        // An empty string stands for "no id" throughout, so callers never receive null from this
        // method.
        if (!isSupported()) {
            return "";
        }
        if (connection.context == null) {
            Logger.log("SI Context is null.");
            // A missing context is surfaced as an exception rather than as an empty result, unlike
            // the other failure cases here.
            throw new IllegalArgumentException("Context is null, must be new SxCore first");
        }
        String ret;
        try {
            // The field is read once into a local, so a later change to connection.service cannot
            // affect the null check and the call differently.
            IDeviceIdService service = connection.service;
            if (service != null) {
                ret = service.getDeviceId();
                Logger.log("SDI geto call");
            } else {
                ret = null;
            }
        } catch (Exception e) {
            Logger.log("SI geto error, RemoteException!");
            e.printStackTrace();
            ret = null;
        }
        // Both a failed transaction (the proxy returns null) and a null id from the service end up
        // as "".
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    @Override
    public String getAaid() {
        if (!isSupported()) {
            return "";
        }
        Context context = connection.context;
        if (context == null) {
            Logger.log("SI Context is null.");
            throw new IllegalArgumentException("Context is null, must be new SxCore first");
        }
        String packageName = context.getPackageName();
        Logger.debug("SIapackage\uff1a" + packageName);
        String ret;
        // The per-package lookup needs a non-empty package name; without one the remote call is
        // skipped and "" is returned.
        if (packageName != null && !packageName.equals("")) {
            try {
                IDeviceIdService service = connection.service;
                if (service != null) {
                    ret = service.getAaidForPackage(packageName);
                    Logger.debug("SI getAAID Package: " + packageName);
                } else {
                    ret = null;
                }
            } catch (Exception e) {
                Logger.log("SI geta error, RemoteException!");
                ret = null;
            }
        } else {
            Logger.log("SI input package is null!");
            ret = null;
        }
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    @Override
    public void unbind() {
        if (connection != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound, for example after bindService returned false; that case is logged and
                // ignored.
                connection.context.unbindService(connection.serviceConnection);
                Logger.log("SI unBind Service successful");
            } catch (IllegalArgumentException e) {
                Logger.log("SI unBind Service exception");
            }
            // Cleared even when unbinding threw, so isSupported returns false from here on.
            connection.service = null;
        }
    }

    @Override
    public boolean isSyncMode() {
        return false;
    }

    @Override
    public void release() {
    }
}
