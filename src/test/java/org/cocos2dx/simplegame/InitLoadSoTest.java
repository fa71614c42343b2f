/*
 * Checks which native library the start loads, as logged under the tag initLoadSo. The choice
 * depends on version.txt in filesDir, compared with the version in the assets, and on the
 * downloads in dg. Every case must also save KW_CB_GO as 1. Either the base library loads when no
 * version file exists, or a waiting download is promoted, or the downloads are discarded when the
 * assets are newer.
 */
package org.cocos2dx.simplegame;

import static org.cocos2dx.simplegame.GameLog.messages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelvedex.sysfunc.SysFunc;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitLoadSoTest {

    private final File files = RuntimeEnvironment.getApplication().getFilesDir();

    private void writeFile(String name, String text) throws Exception {
        File file = new File(files, name);
        // Creates the parent folders, so names such as dg/libcocos2dcpp.so can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    @Test
    public void withoutFilesVersionTheBaseLibraryLoads() throws Exception {
        Launcher.start();
        assertEquals(List.of("libcocos2dcpp.so"), messages("initLoadSo"));
        assertEquals(1, SysFunc.LoadIntData("KW_CB_GO"));
    }

    @Test
    public void filesVersionNotBelowTheAssetsLoadsTheWaitingLibrary() throws Exception {
        // "1|3" is not below the assets' version, which GameJobsTest reads as "1|0".
        writeFile("version.txt", "1|3");
        writeFile("dg/libcocos2dcpp.so", "an older download");
        File waiting = new File(files, "dg/libcocos2dcpp_0.so");
        File base = Launcher.installNativeLibrary();
        // The waiting file is a real library while the older download is plain text; after the
        // start, the waiting file must be gone and its bytes must sit in dg/libcocos2dcpp.so.
        Files.copy(base.toPath(), waiting.toPath());

        Launcher.start();
        assertEquals(List.of("libcocos2dcpp_1.so"), messages("initLoadSo"));
        assertFalse(waiting.exists());
        assertArrayEquals(Files.readAllBytes(base.toPath()),
                Files.readAllBytes(new File(files, "dg/libcocos2dcpp.so").toPath()));
        assertEquals(1, SysFunc.LoadIntData("KW_CB_GO"));
    }

    @Test
    public void newerAssetsDeleteTheDownloadsAndLoadTheBase() throws Exception {
        // "0|9" is below the assets' "1|0" because of its first field, so dg and dgRes must both
        // be deleted.
        writeFile("version.txt", "0|9");
        writeFile("dg/libcocos2dcpp.so", "an older download");
        writeFile("dgRes/image.png", "an older resource");

        Launcher.start();
        assertEquals(List.of("libcocos2dcpp_2.so"), messages("initLoadSo"));
        assertFalse(new File(files, "dg").exists());
        assertFalse(new File(files, "dgRes").exists());
        assertEquals(1, SysFunc.LoadIntData("KW_CB_GO"));
    }
}
