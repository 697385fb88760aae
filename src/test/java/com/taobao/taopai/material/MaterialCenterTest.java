/*
 * Writes a cached music-URL JSON file for id m1 into PathConfig's cache directory and requests the
 * URLs for m1 and m2. It then polls until both listener callbacks have arrived and checks what
 * each request returned, in order.
 */
package com.taobao.taopai.material;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Material requests: a result cached by an earlier request answers the same request; without one
 * the request goes to the gateway, which this build cannot reach, and the listener hears the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterTest {

    /**
     * One entry per listener callback, in arrival order, so the assertions check both the outcome
     * and the order of the two requests.
     */
    private final List<String> results = new ArrayList<>();

    private final IMusicUrlListener listener = new IMusicUrlListener() {
        @Override
        public void onSuccess(MusicItemBean bean) {
            results.add("ok " + bean.listenUrl);
        }

        @Override
        public void onFail(String errorCode, String errorMsg) {
            results.add("fail");
        }
    };

    @Test
    public void musicUrlIsAnsweredFromTheCacheElseFromTheGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MaterialCenter.init(app, "line", "scene");
        // The path is the cache directory string followed directly by music_url_ and the music id,
        // which is the file the m1 request is expected to be answered from.
        File cached = new File(PathConfig.getCacheDir() + "music_url_m1");
        // A fresh Robolectric application may not have the cache directory yet, so it is created
        // before the file is written.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("{\"listenUrl\":\"http://music.example/m1.mp3\"}".getBytes(StandardCharsets.UTF_8));
        }

        MaterialCenter center = new MaterialCenter();
        center.requestMusicUrl(new MusicUrlParams("m1", 1), listener);
        center.requestMusicUrl(new MusicUrlParams("m2", 1), listener);
        // Polls at most 50 times, 100 ms apart (about 5 s), stopping once both callbacks have
        // arrived. Each pass idles the main looper so callbacks posted to the main thread run. If
        // it times out with fewer than two results, results.get throws.
        for (int i = 0; i < 50 && results.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The cached answer is expected first and the gateway failure second.
        assertEquals("ok http://music.example/m1.mp3", results.get(0));
        assertEquals("fail", results.get(1));
    }
}
