/*
 * Declares a binder interface for a remote device-id service, together with a client-side proxy
 * that marshals calls to it. For each call, the proxy writes the service's interface token and
 * then any argument. It then sends a transaction with a fixed code, checks the reply for a remote
 * exception, and reads back a single string. Each call obtains its own request and reply parcels
 * and recycles both in a finally block, so calls share no parcel state.
 */
package com.tencent.qimei.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    //定义方法，用于客户端调用。
    String getAaidForPackage(String pkgName);
    String getDeviceId();

    //定义内部类、继承binder、实现接口。
    abstract class DeviceIdServiceStub extends Binder implements IDeviceIdService {
        public static final int DEFAULT_CODE = 0;

        public static class DeviceIdServiceProxy implements IDeviceIdService {

            /**
             * This is the binder handed to the constructor; every proxied call is sent through it,
             * and asBinder returns it unchanged.
             */
            public IBinder remote;

            public DeviceIdServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getAaidForPackage(String pkgName) {
                // Stays null when the transaction throws a RemoteException, so callers must handle
                // a null result as well as a null string from the service.
                String aaid = null;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    //写入token
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    //写入参数
                    data.writeString(pkgName);
                    //调用服务端方法
                    remote.transact(3, data, reply, 0);
                    //读取异常信息
                    reply.readException();
                    //读取结果
                    aaid = reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    //回收对象，安全、高效
                    reply.recycle();
                    data.recycle();
                }
                return aaid;
            }

            @Override
            public String getDeviceId() {
                String id = null;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    //写入token
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    //调用服务端方法
                    remote.transact(1, data, reply, 0);
                    //读取异常信息
                    reply.readException();
                    //读取结果
                    id = reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    //回收对象，安全、高效
                    reply.recycle();
                    data.recycle();
                }
                return id;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
