package com.tencent.gamematrixsdk.msg;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification from the cloud-game platform: JSON text with cmd and data.
 */
public class Message {
    public String cmd;
    public JSONObject data;

    /**
     * Text that is not JSON is only logged and leaves cmd and data null.
     */
    public void parseFromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            cmd = obj.optString("cmd", null);
            data = obj.optJSONObject("data");
        } catch (JSONException e) {
            Log.w("Message", "not a JSON message: " + json);
        }
    }
}
