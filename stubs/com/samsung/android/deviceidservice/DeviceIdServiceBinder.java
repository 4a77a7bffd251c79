// Stands in for the phone maker's device-id service (com.samsung.android.deviceidservice), which
// only exists on the phone: a local binder answering the transactions IDeviceIdService sends.
package com.samsung.android.deviceidservice;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceIdServiceBinder extends Binder {
    private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

    /** The id of this device, fixed for the life of the instance. */
    public final String deviceId = UUID.randomUUID().toString();

    /** The id this device gives the named package. */
    public String idForPackage(String pkgName) {
        return UUID.nameUUIDFromBytes((deviceId + pkgName).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            reply.writeString(deviceId);
            return true;
        }
        if (code == 3) {
            data.enforceInterface(DESCRIPTOR);
            String pkgName = data.readString();
            reply.writeNoException();
            reply.writeString(idForPackage(pkgName));
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
