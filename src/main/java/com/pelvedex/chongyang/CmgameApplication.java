/*
 * Application subclass whose onCreate does no work of its own.
 */
package com.pelvedex.chongyang;

import android.app.Application;

public class CmgameApplication extends Application {

    @Override
    public void onCreate() {
    }
}
