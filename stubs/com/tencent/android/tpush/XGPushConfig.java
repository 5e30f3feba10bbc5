/* Stand-in for the Tencent XG push SDK's XGPushConfig: a plain replacement so the project's code runs; not the vendor's code. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static volatile boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        // Only stores the flag; the real call turns on the SDK's debug logging.
        debug = enable;
    }
}
