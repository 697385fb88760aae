/*
 * Starts a mini-app through the container service and sends its page's saveImageToPhotosAlbum
 * call, with a filePath pointing at an HTTP server on this machine. It then checks that exactly
 * one answer arrives and that it reports success. The server returns an 8 by 8 PNG encoded from a
 * fresh bitmap. Because the answer may follow network work, the test polls while idling the main
 * looper.
 */
package com.alibaba.ariver.daldafen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TriverTransportImplTest {

    @Test
    public void aMiniAppSavesAnImageFetchedFromItsUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back below to build the file URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/cover.png", exchange -> {
            // Passing the body length sends a fixed Content-Length before the bytes are written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Granted before the call, so no storage permission request stands in the way of the
            // save.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            ServiceManager.getService(IContainerService.class)
                    .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/goods/index"));
            // The mini-app's screen is built from the intent the home activity started, because
            // Robolectric does not launch it by itself.
            TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            App app = screen.getApp();
            // Copy-on-write, so the answer can be added from another thread while the loop checks
            // for it.
            List<JSONObject> answers = new CopyOnWriteArrayList<>();
            app.getEngineProxy().getBridge().sendToNative(new NativeCallContext.Builder().node(app.getActivePage())
                    .name("saveImageToPhotosAlbum").params(JSON.parseObject("{\"filePath\":\"http://localhost:"
                            + server.getAddress().getPort() + "/cover.png\"}")).id("1").build(),
                    (data, keep) -> answers.add(data), true);
            // Up to 100 rounds of 50 ms, about 5 s in all, each running queued main-looper work
            // and stopping at the first answer.
            for (int i = 0; i < 100 && answers.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, answers.size());
            assertEquals(true, answers.get(0).getBoolean("success"));
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
