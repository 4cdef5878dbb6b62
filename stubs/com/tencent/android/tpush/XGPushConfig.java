// Stand-in for com.tencent.android.tpush.XGPushConfig (Tencent XG push SDK): with debug on,
// XGPushManager logs what it does.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
