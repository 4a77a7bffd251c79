/*
 * Listener base class whose callbacks are all empty, so a subclass overrides only the
 * notifications it needs; CgSdk invokes them on its single worker thread.
 */
package com.tencent.gamematrixsdk;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

public abstract class CgSdkEvent {
    public void onEvent(String eventStr) {
    }

    public void onCloudInfo(CloudInfo cloudInfo) {
    }

    public void onDeviceInfo(DeviceInfo deviceInfo) {
    }

    public void onClientEvent(String event) {
    }

    public void onLoginRet(String loginRet) {
    }

    public void onMidasPayRet(String payRet) {
    }
}
