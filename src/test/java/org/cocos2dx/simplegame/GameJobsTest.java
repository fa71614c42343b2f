/*
 * Tests SimpleGame's side jobs. These are finishing a DownloadManager download and offering the
 * APK, forwarding message results to ButtonClickReturn, copying, reading and deleting files, and
 * loading a native library from external storage. downloadComplete sends the broadcast and then
 * idles the main looper, so the receiver has run before any assertion looks at toasts or started
 * activities.
 */
package org.cocos2dx.simplegame;

import static org.cocos2dx.simplegame.GameLog.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    private static void downloadComplete(SimpleGame game, long id) {
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFinishedDownloadOffersTheApk() throws Exception {
        SimpleGame game = Launcher.start().pause().resume().get();
        game.downloadfile("http://get.vendor.example/chongyang/chongyang.apk", "chongyang.apk");
        // The shadow DownloadManager stores the request under the id the game kept in mDownloadID.
        DownloadManager.Request request = shadowOf(game.manager).getRequest(game.mDownloadID);
        assertEquals("打滚游戏", shadowOf(request).getTitle());
        Uri apk = Uri.fromFile(new File(game.getCacheDir(), "chongyang.apk"));
        // The test sets the destination itself, so the URI the install intent must carry is known.
        request.setDestinationUri(apk);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        ShadowToast.reset();
        // A completion for any other id, here mDownloadID + 1, must be ignored: no toast and no
        // activity.
        downloadComplete(game, game.mDownloadID + 1);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        downloadComplete(game, game.mDownloadID);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The matching id gives an ACTION_VIEW with the APK's URI and package-archive type; the
        // next line checks that only one activity was started.
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk, install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void smsResultsReachTheGame() throws Exception {
        SimpleGame game = Launcher.start().get();
        game.handleMessage(Message.obtain(null, 0, 2, -1));
        game.handleMessage(Message.obtain(null, 0, 3, 0, new Throwable("wrong code")));
        // The first entry comes from the launch itself; the two messages add one entry each, arg1
        // 2 giving 994 1 and arg1 3 with a Throwable giving 993 2.
        assertEquals(List.of("ButtonClickReturn 996 0", "ButtonClickReturn 994 1", "ButtonClickReturn 993 2"),
                messages("cocos2dcpp"));
    }

    @Test
    public void filesAreCopiedReadAndDeleted() throws Exception {
        SimpleGame game = Launcher.start().get();
        File copy = new File(game.getFilesDir(), "copy.txt");
        SimpleGame.copyFileFromAssets(game, "version.txt", copy.getAbsolutePath());
        // readLineOfFile returns the first line of the copy, which here is the asset's version
        // text.
        assertEquals("1|0", game.readLineOfFile(copy.getAbsolutePath()));
        // A file that does not exist reads as "0".
        assertEquals("0", game.readLineOfFile(new File(game.getFilesDir(), "missing.txt").getAbsolutePath()));

        File folder = new File(game.getFilesDir(), "dgRes");
        new File(folder, "sub").mkdirs();
        Files.write(new File(folder, "sub/a.png").toPath(), new byte[] {1});
        // DeleteFolder must remove a non-empty tree, including the nested folder and its file, and
        // return true.
        assertTrue(game.DeleteFolder(folder.getAbsolutePath()));
        assertFalse(folder.exists());
    }

    @Test
    public void libraryOnExternalStorageLoads() throws Exception {
        SimpleGame game = Launcher.start().get();
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        // A real loadable library on external storage is expected to be copied into filesDir and
        // loaded from there.
        Files.copy(Launcher.installNativeLibrary().toPath(), new File(sd, "libextra.so").toPath());
        assertTrue(game.load("libextra.so"));
        assertTrue(new File(game.getFilesDir(), "libextra.so").exists());

        Files.write(new File(sd, "libbroken.so").toPath(), "not a library".getBytes());
        // A file that exists but is not a library makes load return false.
        assertFalse(game.load("libbroken.so"));

        // A missing file also returns false and shows a toast with the file name appended.
        assertFalse(game.load("libmissing.so"));
        assertEquals("文件丢失libmissing.so", ShadowToast.getTextOfLatestToast());
    }
}
