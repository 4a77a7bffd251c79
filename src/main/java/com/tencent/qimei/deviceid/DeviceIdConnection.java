package com.tencent.qimei.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Holds the binding to the device-id service. service stays null until the service is connected.
 */
public class DeviceIdConnection {
    /**
     * Marks who owns the connection; the provider it names is told once the service connects.
     */
    public interface Listener {
    }

    public Context context;
    public Listener listener;
    public IDeviceIdService service;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = new IDeviceIdService.DeviceIdServiceStub.DeviceIdServiceProxy(binder);
            ((SamsungOaidProvider) listener).reportResult();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public DeviceIdConnection(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }
}
