package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道登录结果
 */
public class LoginData {
    private String sessionId = "";

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("sessionId", sessionId);
        return object;
    }
}
