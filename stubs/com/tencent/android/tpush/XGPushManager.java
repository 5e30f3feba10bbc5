/* Stand-in for the Tencent XG push SDK's XGPushManager: a plain replacement so the project's code runs; not the vendor's code. */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final Set<String> tags = new HashSet<>();
    private static String token;
    private static String account;

    public static synchronized void registerPush(Context context, XGIOperateCallback callback) {
        if (context == null) {
            callback.onFail(null, -1, "context is null");
            return;
        }
        // Calls back at once with a random UUID token and contacts no server, unlike the real SDK,
        // which registers with Tencent's push service.
        token = UUID.randomUUID().toString();
        Log.d(TAG, "registerPush token=" + token);
        callback.onSuccess(token, 0);
    }

    public static synchronized void unregisterPush(Context context, XGIOperateCallback callback) {
        if (context == null || token == null) {
            callback.onFail(null, -1, context == null ? "context is null" : "not registered");
            return;
        }
        String old = token;
        token = null;
        Log.d(TAG, "unregisterPush token=" + old);
        callback.onSuccess(old, 0);
    }

    public static synchronized void setTag(Context context, String tag) {
        if (context != null && tags.add(tag)) {
            Log.d(TAG, "setTag " + tag);
        }
    }

    public static synchronized void deleteTag(Context context, String tag) {
        if (context != null && tags.remove(tag)) {
            Log.d(TAG, "deleteTag " + tag);
        }
    }

    public static synchronized void appendAccount(Context context, String acc) {
        if (context != null) {
            account = acc;
            Log.d(TAG, "appendAccount " + acc);
        }
    }
}
