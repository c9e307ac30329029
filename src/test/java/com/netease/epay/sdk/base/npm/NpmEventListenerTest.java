/*
 * Runs real OkHttp calls against a local JDK HttpServer, through an NpmEventListener whose
 * reporter collects each NpmInfo. The tests check the URL, protocol, sizes and ordered stamps of a
 * successful call, and the failure stamp and message of a refused connection. They also check that
 * a disabled reporter gets nothing, and that many threads driving one listener get one report per
 * call.
 */
package com.netease.epay.sdk.base.npm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NpmEventListenerTest {
    private static final byte[] BODY = "hello npm".getBytes(StandardCharsets.UTF_8);

    private final List<NpmInfo> reports = new ArrayList<>();
    private boolean reporterEnabled = true;
    private HttpServer server;
    private OkHttpClient client;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, which the tests read back with
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The content length is BODY.length, 9 bytes for "hello npm", and downwardBodySize
            // must equal it.
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.start();
        // OkHttp uses this single listener instance for every call of the client, so the listener
        // has to keep each call's data apart.
        client = new OkHttpClient.Builder().eventListener(new NpmEventListener(new NpmReporter() {
            @Override
            public boolean isEnabled() {
                // Read on each call, so a test that sets the flag before its request controls
                // whether that request is reported.
                return reporterEnabled;
            }

            @Override
            public void report(NpmInfo info) {
                reports.add(info);
            }
        })).build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void get(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // Reading the body to its end and closing the response lets the response-body events
            // and callEnd fire before get returns. Only then is the report in the list.
            response.body().string();
        }
    }

    @Test
    public void callEndReportsOneInfo() throws IOException {
        // The path is kept, and info.url must equal the full request URL.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
        get(url);

        assertEquals(1, reports.size());
        NpmInfo info = reports.get(0);
        assertEquals(url, info.url);
        assertEquals("http/1.1", info.protocol);
        assertEquals(BODY.length, info.downwardBodySize);
        assertTrue(info.downwardHeadersSize > 0);
        assertTrue(info.callStart > 0);
        // Stamps must run in event order: call start, then connect, then response headers, then
        // body end, then call end.
        assertTrue(info.connectStart >= info.callStart);
        assertTrue(info.responseBodyEnd >= info.responseHeadersEnd);
        assertTrue(info.callEnd >= info.responseBodyEnd);
        assertNotNull(info.inetSocketAddress);
    }

    @Test
    public void callFailedReportsException() throws IOException {
        int port;
        // Binds a free port and closes it again, so the request that follows finds nothing
        // listening and is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        try {
            get("http://127.0.0.1:" + port + "/");
        } catch (IOException expected) {
            // reported below
        }
        assertEquals(1, reports.size());
        NpmInfo info = reports.get(0);
        assertTrue(info.callFailed >= info.callStart);
        // The message, which is the first argument, is shown if the check fails. The failure text
        // has to name the refused address.
        assertTrue(info.callFailIOException, info.callFailIOException.contains("127.0.0.1"));
        // A failed call gets no callEnd event, so that stamp stays 0.
        assertEquals(0, info.callEnd);
    }

    @Test
    public void disabledReporterGetsNothing() throws IOException {
        // With isEnabled returning false, no NpmInfo reaches report.
        reporterEnabled = false;
        get("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        assertTrue(reports.isEmpty());
    }

    @Test
    public void concurrentCallsEachReportOnce() throws Exception {
        AtomicInteger reported = new AtomicInteger();
        // A separate listener with a thread-safe counter. The client here only builds Call
        // objects, and the listener's callStart and callEnd are called directly, so no request is
        // ever sent.
        NpmEventListener listener = new NpmEventListener(new NpmReporter() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void report(NpmInfo info) {
                reported.incrementAndGet();
            }
        });
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                // 4 threads times 20000 start/end pairs is 80000 calls. Each call needs its own
                // report, none lost or doubled, while threads overlap on the shared listener.
                for (int i = 0; i < 20000; i++) {
                    Call call = client.newCall(request);
                    listener.callStart(call);
                    listener.callEnd(call);
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(4 * 20000, reported.get());
    }
}
