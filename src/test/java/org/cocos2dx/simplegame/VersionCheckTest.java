/*
 * Tests the start's version check against an HttpServer on 127.0.0.1. The http.proxy properties
 * send the app's requests for the version URL to this server, which answers from the path alone.
 * Each test sets answer before Launcher.start runs the background check, and asked counts the
 * requests. The expected results are the parsed SysFunc fields, the failure toast, and the single
 * launch-time ButtonClickReturn.
 */
package org.cocos2dx.simplegame;

import static org.cocos2dx.simplegame.GameLog.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelvedex.sysfunc.SysFunc;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The version check against a small version server on this machine, reached as the start reaches it: by proxy. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private HttpServer server;
    /**
     * The body the server returns; each test sets it before starting the game.
     */
    private String answer = "";
    /**
     * Atomic because the server handles requests on its own thread, while the test reads the
     * count.
     */
    private final AtomicInteger asked = new AtomicInteger();
    private String proxyHost;
    private String proxyPort;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/chongyang/getversion_2.php", exchange -> {
            asked.incrementAndGet();
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // setProperty returns the previous value, which is kept so that stopServer can put it
        // back.
        proxyHost = System.setProperty("http.proxyHost", "127.0.0.1");
        proxyPort = System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Both vectors are static and keep entries across starts, so they are emptied before each
        // run.
        SysFunc.mVecUpdateData.clear();
        SysFunc.mVecSubUpdateInfo.clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // A property that was unset before the test is cleared again, so later code does not go
        // through a stopped proxy.
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Test
    public void aGoodAnswerFillsTheVersion() throws Exception {
        // A single element in data; each field goes to its own SysFunc string, and update and
        // subupdate go to the vectors.
        answer = "{\"data\":[{\"major\":\"2\",\"minor\":\"5\",\"roomconfig\":\"rooms\",\"andurl\":\"apk\",\"func\":\"fn\","
                + "\"login\":\"login\",\"so\":\"so\",\"lobbyrecord\":\"record\",\"update\":[\"u1\",\"u2\"],\"subupdate\":[\"s1\"]}]}";
        Launcher.start();

        // major and minor are joined with "|": "2" and "5" give "2|5".
        assertEquals("2|5", SysFunc.mStrLobbyVersion);
        assertEquals(List.of("rooms", "apk", "fn", "login", "so", "record"), List.of(SysFunc.mStrRoomConfig,
                SysFunc.mStrDownLoadUrl, SysFunc.mStrFunction, SysFunc.mStrLoginIP, SysFunc.mStrSoUrl, SysFunc.mStrLobbyRecordInfo));
        // Both lists come out padded with empty strings to eight entries: two update values plus
        // six, one subupdate value plus seven.
        assertEquals(List.of("u1", "u2", "", "", "", "", "", ""), SysFunc.mVecUpdateData);
        assertEquals(List.of("s1", "", "", "", "", "", "", ""), SysFunc.mVecSubUpdateInfo);
        assertEquals(List.of("ButtonClickReturn 996 0"), messages("cocos2dcpp"));
        // A good answer shows no toast at all.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anAnswerThatIsNotJsonFails() throws Exception {
        answer = "<html>busy</html>";
        Launcher.start();

        // One request and no retry, followed by the failure toast.
        assertEquals(1, asked.get());
        assertEquals("获取版本失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ButtonClickReturn 996 0"), messages("cocos2dcpp"));
    }

    @Test
    public void withoutANetworkNothingIsAsked() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        Launcher.start();

        // Without a network, no request is made, yet the same failure toast and launch callback
        // appear.
        assertEquals(0, asked.get());
        assertEquals("获取版本失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ButtonClickReturn 996 0"), messages("cocos2dcpp"));
    }
}
