package com.tencent.gamematrixsdk.msg;

import org.json.JSONObject;

/**
 * A client event carried by CGSDK_NOTIFY_CLIENT_EVENT.
 */
public class Event {
    public String event;

    public void parseFromJson(JSONObject data) {
        event = data.optString("event", null);
    }
}
