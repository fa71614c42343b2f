/*
 * Stand-in for Umeng's push SDK (an outside push service, not rebuilt here):
 * each call is logged, tag PushAgent; an alias is kept, and accepted, once push is enabled.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final PushAgent instance = new PushAgent();

    private boolean enabled = false;
    private String alias = null;
    private String aliasType = null;

    public static PushAgent getInstance(Context context) {
        Log.i(TAG, "getInstance " + context.getPackageName());
        return instance;
    }

    public void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart");
    }

    public void enable() {
        enabled = true;
        Log.i(TAG, "enable");
    }

    public boolean addAlias(String alias, String type) {
        Log.i(TAG, "addAlias " + alias + " " + type + (enabled ? "" : " refused: push not enabled"));
        if (!enabled) {
            return false;
        }
        this.alias = alias;
        this.aliasType = type;
        return true;
    }
}
