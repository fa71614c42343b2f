/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not rebuilt here):
 * init only notes the activity that the engine would serve.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxHelper {

    public static void init(Activity activity) {
        Log.i("cocos2dx", "Cocos2dxHelper.init " + activity.getClass().getSimpleName());
    }
}
