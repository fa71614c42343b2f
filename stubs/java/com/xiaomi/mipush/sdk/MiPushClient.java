/*
 * Stand-in for Xiaomi's push SDK (an outside push service, not rebuilt here):
 * each call is logged, tag MiPushClient.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i(TAG, "registerPush " + context.getPackageName() + " " + appId);
    }

    public static void setAlias(Context context, String alias, String category) {
        Log.i(TAG, "setAlias " + alias + " " + category);
    }
}
