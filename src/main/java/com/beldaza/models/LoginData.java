/*
 * Carries a channel session id, empty by default, and serializes it as {"sessionId": ...} for
 * login and account-switch results.
 */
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

    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
