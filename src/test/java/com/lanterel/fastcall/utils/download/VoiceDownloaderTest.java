package com.lanterel.fastcall.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceDownloaderTest {
    private static final byte[] VOICE = "#!AMR\n voice bytes".getBytes();

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private String url;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voice/1.mp3", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                exchange.sendResponseHeaders(200, VOICE.length);
                OutputStream out = exchange.getResponseBody();
                out.write(VOICE);
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/voice/1.mp3";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsOnceThenAnswersFromTheLocalFile() throws Exception {
        final String[] path = new String[1];
        DownloadCallbacks.VoiceDownloadCallback callback = new DownloadCallbacks.VoiceDownloadCallback() {
            @Override
            public void onDownloaded(String p) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                path[0] = p;
            }
        };

        VoiceDownloader.getInstance().download(url, "voice1001.mp3", callback);
        long deadline = System.currentTimeMillis() + 10000;
        while (path[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no callback", path[0]);
        File file = new File(path[0]);
        assertTrue(file.getPath().endsWith("voice1001.mp3"));
        assertArrayEquals(VOICE, Files.readAllBytes(file.toPath()));

        path[0] = null;
        VoiceDownloader.getInstance().download(url, "voice1001.mp3", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(file.getPath(), path[0]);
        assertEquals(1, requests.get());
    }
}
