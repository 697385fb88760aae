/*
 * Creates a socket under a chosen instanceId from a fresh web mini app, then addresses it by that
 * id in the later send and onOpen calls. The socket is created but never opens, and the tests
 * check how the bridge answers in that state.
 */
package com.taobao.windmill.api.alibaba.websocket;

import static org.junit.Assert.assertEquals;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * "webSocket.*" from a mini app, registered by the app's start (AlibabaAPIPlugin, app group
 * AliApp). No long-link gateway is reachable in the build, so a socket is created but never opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketBridgeTest {
    private AppInstance app;

    @Before
    public void setUp() {
        app = MiniAppHost.startWebApp();
    }

    @Test
    public void socketThatNeverOpensRefusesToSend() {
        Map<String, Object> created = MiniAppHost.call(app, "webSocket", "webSocket",
                "{\"url\":\"wss://socket.example/chat\",\"instanceId\":7}");
        assertEquals("SUCCESS", created.get("status"));

        // Sending to the unopened socket fails with the literal text Failed in data.
        Map<String, Object> sent = MiniAppHost.call(app, "webSocket", "send", "{\"instanceId\":7,\"data\":\"hi\"}");
        assertEquals("FAILED", sent.get("status"));
        assertEquals("Failed", sent.get("data"));

        Map<String, Object> state = MiniAppHost.call(app, "webSocket", "onOpen", "{\"instanceId\":7}");
        // assertEquals(3, Object) boxes 3 to an Integer, so the bridge must report the state as an
        // Integer; a Long 3 would not be equal.
        assertEquals(3, ((Map<?, ?>) state).get("state"));
    }

    @Test
    public void callsWithoutInstanceIdAreRefused() {
        // Leaving out instanceId is refused with the text args is error.
        assertEquals("args is error", MiniAppHost.call(app, "webSocket", "webSocket",
                "{\"url\":\"wss://socket.example/chat\"}").get("data"));
        // An id that was never created, such as 99, is refused with its own message.
        assertEquals("WebSocket has not been created", MiniAppHost.call(app, "webSocket", "close",
                "{\"instanceId\":99}").get("data"));
    }
}
