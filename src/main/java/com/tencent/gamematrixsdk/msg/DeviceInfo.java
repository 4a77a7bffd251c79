package com.tencent.gamematrixsdk.msg;

import org.json.JSONObject;

/**
 * The data of CGSDK_GET_DEVICE_INFO_RESPONSE, kept as carried.
 */
public class DeviceInfo {
    public JSONObject data;

    public void parseFromJson(JSONObject data) {
        this.data = data;
    }
}
