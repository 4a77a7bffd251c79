package com.tencent.gamematrixsdk.msg;

import org.json.JSONObject;

/**
 * The data of CGSDK_NOTIFY_CLOUD_INFO, kept as carried.
 */
public class CloudInfo {
    public JSONObject data;

    public void parseFromJson(JSONObject data) {
        this.data = data;
    }
}
