/*
 * Checks two start-up services of SimpleGame. Weibo share answers that arrive as new intents must
 * show the matching toast. Push must add an alias only when a userid has been saved.
 */
package org.cocos2dx.simplegame;

import static org.cocos2dx.simplegame.GameLog.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelvedex.sysfunc.SysFunc;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPushTest {

    private static Intent weiboAnswer(int errCode, String errMsg) {
        // Builds an intent with the extras that WeiboShareSDK's handler reads into a BaseResponse.
        return new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, errCode).putExtra(WeiboShareSDK.EXTRA_ERR_MSG, errMsg);
    }

    @Test
    public void weiboAnswersShowTheirToasts() throws Exception {
        ActivityController<SimpleGame> game = Launcher.start();

        // Codes 0, 1 and 2 must each give their own toast; for code 2, errMsg is appended to the
        // failure text.
        game.newIntent(weiboAnswer(0, null));
        assertEquals("微博分享成功", ShadowToast.getTextOfLatestToast());
        game.newIntent(weiboAnswer(1, null));
        assertEquals("微博分享取消", ShadowToast.getTextOfLatestToast());
        game.newIntent(weiboAnswer(2, "auth expired"));
        assertEquals("微博分享失败，错误码: auth expired", ShadowToast.getTextOfLatestToast());

        int shown = ShadowToast.shownToastCount();
        // Without EXTRA_ERR_CODE, handleWeiboResponse returns false, so no toast may be added.
        game.newIntent(new Intent(Intent.ACTION_VIEW));
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void pushBindsTheSavedUserOnly() throws Exception {
        // When no userid has been saved, there must be no Umeng log and no addAlias call.
        Launcher.start();
        assertTrue(messages("Umeng").isEmpty());
        assertTrue(messages("PushAgent").stream().noneMatch(message -> message.startsWith("addAlias")));

        SysFunc.SaveIntData("userid", 7);
        // Clears the log so that only the second start's messages are checked.
        ShadowLog.clear();
        Launcher.start();
        // PushAgent accepts the alias only after enable has been called, so this also shows that
        // push was enabled first.
        assertTrue(messages("PushAgent").contains("addAlias 7 APPUSER"));
        assertEquals(List.of("alias was set successfully."), messages("Umeng"));
    }
}
