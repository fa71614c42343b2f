package org.cocos2dx.simplegame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the program: does what Android's installer and launcher would, and no more.
 * Run: mvn -B -q test -Dtest=Launcher (with the version-server stand-in: see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** The built stand-in of the game's native library, copied where Android's installer puts it. */
    public static File installNativeLibrary() throws IOException {
        // The library sits in lib beside the files folder. It must already be built into target,
        // or the copy throws. REPLACE_EXISTING lets a test start the game more than once.
        File lib = new File(RuntimeEnvironment.getApplication().getFilesDir(), "../lib/libcocos2dcpp.so");
        lib.getParentFile().mkdirs();
        Files.copy(new File("target/libcocos2dcpp.so").toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return lib;
    }

    /** Starts SimpleGame as Android would and lets its background tasks (the version check) finish. */
    public static ActivityController<SimpleGame> start() throws IOException {
        installNativeLibrary();
        // The executor is swapped in before the activity is built, so tasks started during setup
        // wait instead of running.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<SimpleGame> game = Robolectric.buildActivity(SimpleGame.class).setup();
        // Queued tasks run only after setup. Idling the main looper then delivers their results.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void launch() throws IOException {
        // Log output goes to the console for a run by hand.
        ShadowLog.stream = System.out;
        ActivityController<SimpleGame> game = start();
        System.out.println("toast: " + (ShadowToast.getLatestToast() == null ? "none" : ShadowToast.getTextOfLatestToast()));
        game.pause().stop().destroy();
    }
}
