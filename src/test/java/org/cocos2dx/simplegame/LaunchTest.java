/*
 * Runs one full launch and teardown, then checks what SimpleGame set up. It checks the saved
 * KW_CB_GO, the Weibo API, one native ButtonClickReturn, the analytics calls in order, and its
 * registered broadcast receiver. After pause, stop and destroy, the analytics pause must be logged
 * and no receiver may remain registered.
 */
package org.cocos2dx.simplegame;

import static org.cocos2dx.simplegame.GameLog.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelvedex.sysfunc.SysFunc;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchLoadsTheGameAndRunsItsLifecycle() throws Exception {
        // wbApi is static, so it is cleared first; the non-null check then proves that this launch
        // called Register.
        SysFunc.wbApi = null;
        ActivityController<SimpleGame> game = Launcher.start();

        assertEquals(1, SysFunc.LoadIntData("KW_CB_GO"));
        assertNotNull(SysFunc.wbApi);
        assertEquals(List.of("ButtonClickReturn 996 0"), messages("cocos2dcpp"));
        assertEquals(List.of("updateOnlineConfig SimpleGame", "onResume SimpleGame"), messages("MobclickAgent"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == game.get().receiver));

        game.pause().stop().destroy();
        assertTrue(messages("MobclickAgent").contains("onPause SimpleGame"));
        // An empty list shows that teardown unregistered the download receiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
