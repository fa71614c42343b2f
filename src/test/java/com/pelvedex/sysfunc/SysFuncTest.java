/*
 * Checks SysFunc's static helpers through a started SimpleGame, because they all need the activity
 * that SysFunc stores. Saved numbers must survive a full destroy and a new start. GetCurNet must
 * map the active network to 0, 1 or 2. The back key must pass on to SimpleGame. Drawing a frame
 * must log MainThreadRun under the tag cocos2dcpp.
 */
package com.pelvedex.sysfunc;

import static org.cocos2dx.simplegame.GameLog.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import org.cocos2dx.simplegame.Launcher;
import org.cocos2dx.simplegame.SimpleGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SysFuncTest {

    @Test
    public void savedNumbersOutliveARestart() throws Exception {
        ActivityController<SimpleGame> game = Launcher.start();
        SysFunc.SaveIntData("userid", 42);
        // Once the first activity is destroyed, the second start replaces mActivity, so the 42
        // read next can come only from the preferences file.
        game.pause().stop().destroy();

        Launcher.start();
        assertEquals(42, SysFunc.LoadIntData("userid"));
        assertEquals(0, SysFunc.LoadIntData("never saved"));
    }

    private static NetworkInfo connected(int type) {
        // Sets subtype 0 and available true, with state CONNECTED, so isConnected is true and only
        // the type decides the result.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void curNetTellsWifiOtherAndNone() throws Exception {
        SimpleGame game = Launcher.start().get();
        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Each case replaces the active network on the same manager that GetCurNet queries through
        // the game activity.
        shadowOf(manager).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI));
        assertEquals(1, SysFunc.GetCurNet()[0]);
        shadowOf(manager).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE));
        assertEquals(2, SysFunc.GetCurNet()[0]);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, SysFunc.GetCurNet()[0]);
    }

    @Test
    public void backGoesOnToSimpleGame() throws Exception {
        SimpleGame game = Launcher.start().get();
        // false means no handler consumed the key; the log check then shows that SimpleGame
        // handled back exactly once.
        assertFalse(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, messages("退出").size());
    }

    @Test
    public void eachFrameRunsTheGame() throws Exception {
        Launcher.start().get().OnDrawFrame();
        assertTrue(messages("cocos2dcpp").contains("MainThreadRun"));
    }
}
