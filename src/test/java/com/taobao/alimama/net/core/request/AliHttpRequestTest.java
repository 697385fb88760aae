/*
 * Starts a local JDK HttpServer that serves a fixed JSON body at /ad, sends an AliHttpRequestTask
 * to it through AliHttpRequest, and checks the NetResponse given to the listener. The response is
 * collected on a queue because delivery is asynchronous. The server is stopped in finally whatever
 * the outcome.
 */
package com.taobao.alimama.net.core.request;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.taobao.alimama.net.core.response.NetResponse;
import com.taobao.alimama.net.core.task.AliHttpRequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AliHttpRequestTest {

    @Test
    public void finishedRequestCarriesTheResponseBody() throws Exception {
        final byte[] body = "{\"ad\":1}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and the actual port is read back from
        // getAddress when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ad", exchange -> {
            // The declared length must equal the bytes written: 8 for {"ad":1}.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Capacity 1 fits the single expected answer, and answers::add serves as the listener.
            BlockingQueue<NetResponse> answers = new ArrayBlockingQueue<>(1);
            new AliHttpRequest().send(new AliHttpRequestTask(new AliHttpRequestTask.Builder(
                    "http://localhost:" + server.getAddress().getPort() + "/ad", null)), answers::add);
            // poll returns null after 10 seconds without an answer, so the next line fails instead
            // of the test hanging.
            NetResponse response = answers.poll(10, TimeUnit.SECONDS);
            // retCode carries the HTTP status as text, and data carries the raw body bytes.
            assertEquals("200", response.retCode);
            assertEquals("{\"ad\":1}", new String((byte[]) response.data, StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}
