package com.pelvedex.sysfunc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.simplegame.Launcher;
import org.cocos2dx.simplegame.SimpleGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpFrameTest {

    /**
     * Served unchanged at /png and compared whole with data.content.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};

    private HttpServer server;
    private String url;
    private SimpleGame game;
    private HandlerThread thread;
    private Handler handler;
    private final BlockingQueue<Message> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the next lines read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/text", exchange -> reply(exchange, "hello".getBytes()));
        server.createContext("/echo", exchange -> reply(exchange, exchange.getRequestBody().readAllBytes()));
        server.createContext("/png", exchange -> reply(exchange, PNG));
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // A started SimpleGame, passed to each frame as its activity.
        game = Launcher.start().get();
        thread = new HandlerThread("http answers");
        thread.start();
        // Message.obtain(msg) makes the copy; the lambda returns true from add, which marks the
        // message as handled.
        handler = new Handler(thread.getLooper(), msg -> answers.add(Message.obtain(msg)));
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        // The declared length equals the body length exactly, so the frame reads the whole body
        // and nothing more.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void tearDown() {
        // Both the thread and the server are stopped after each test, so every setUp gets a new
        // port and a new queue.
        thread.quit();
        server.stop(0);
    }

    private Message answerOf(HttpFrame frame) throws InterruptedException {
        frame.startService();
        // poll returns null on timeout, so a frame that never answers fails at the next line
        // instead of hanging.
        Message msg = answers.poll(60, TimeUnit.SECONDS);
        assertEquals(7, msg.what);
        return msg;
    }

    @Test
    public void getAndPostGiveTheBody() throws Exception {
        // The frame's last argument comes back as the prefix of obj: 5 with body "hello" gives
        // "5|hello".
        Message msg = answerOf(new HttpFrame(game, url + "/text", handler, 5));
        assertEquals(HttpFrame.SUCCESS, msg.arg1);
        assertEquals("5|hello", msg.obj);

        // The echo path returns the POST body, which proves that the frame sent it.
        msg = answerOf(new HttpFrame(game, url + "/echo", "a=1&b=2", HttpFrame.POST, handler, 6));
        assertEquals(HttpFrame.SUCCESS, msg.arg1);
        assertEquals("6|a=1&b=2", msg.obj);
    }

    @Test
    public void getPngGivesTheBytesUnderTheirName() throws Exception {
        // For GET_PNG, the string argument is the name the bytes come back under, not a request
        // body.
        Message msg = answerOf(new HttpFrame(game, url + "/png", "face.png", HttpFrame.GET_PNG, handler, 7));
        assertEquals(HttpFrame.SUCCESS_PNG, msg.arg1);
        HttpPngData data = (HttpPngData) msg.obj;
        assertArrayEquals(PNG, data.content);
        assertEquals("face.png", data.name);
    }

    @Test
    public void failuresAreReportedAsFailed() throws Exception {
        // No context matches /missing, so the server answers 404 and the frame is expected to
        // report FAILED.
        Message msg = answerOf(new HttpFrame(game, url + "/missing", handler, 8));
        assertEquals(HttpFrame.FAILED, msg.arg1);
        assertEquals("8|读取异常", msg.obj);

        // With no active network, the frame is expected to fail with a different text.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        msg = answerOf(new HttpFrame(game, url + "/text", handler, 9));
        assertEquals(HttpFrame.FAILED, msg.arg1);
        assertEquals("9|网络未打开", msg.obj);
    }
}
