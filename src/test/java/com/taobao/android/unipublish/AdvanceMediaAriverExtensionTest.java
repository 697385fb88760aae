/*
 * Starts a mini-app through the container service, replays the resulting TriverMainActivity, and
 * sends a deleteDrafts native call over the app's bridge for draft key k1 in scene photo. The
 * extension starts a service; the test builds DraftUniService from that intent, runs one start
 * command, and then polls the main looper until the bridge answers. One answer with success "true"
 * is expected, and the draft directory must be gone.
 */
package com.taobao.android.unipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.taopai.business.draft.DraftUniService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * advanceMedia.deleteDrafts of a Triver mini-app: the ariver host hands the call to
 * AdvanceMediaAriverExtension, whose draft service deletes the drafts and the page is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceMediaAriverExtensionTest {

    @Test
    public void deleteDraftsAnswersOnceTheDraftsAreGone() throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The container service only starts the mini-app screen, and the test builds the
        // TriverMainActivity from the intent the home activity started.
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/item/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The draft directory sits under the app data dir at taopai_draft/photo/k1, matching
        // biz_scene "photo" and draft key "k1" in the call's params.
        File draft = new File(ContextCompat.getDataDir(screen), "taopai_draft/photo/k1");
        assertTrue(draft.mkdirs());

        App app = screen.getApp();
        NativeCallContext call = new NativeCallContext.Builder().node(app.getActivePage()).name("deleteDrafts")
                .params(JSON.parseObject("{\"biz_scene\":\"photo\",\"drafts\":[\"k1\"]}")).id("1").build();
        // The native call targets the app's active page, and each answer's data object is appended
        // to answers.
        app.getEngineProxy().getBridge().sendToNative(call, (data, keep) -> answers.add(data), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not run started services, so DraftUniService is built from the captured
        // intent, created, and given one start command with flags 0 and start id 1.
        Robolectric.buildService(DraftUniService.class, shadowOf(screen).getNextStartedService()).create().startCommand(0, 1);
        // The deletion answers asynchronously. The loop sleeps 10 ms and idles the main looper up
        // to 500 times, about 5 seconds, and stops at the first answer.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, answers.size());
        // The answer carries success as the string "true".
        assertEquals("true", answers.get(0).getString("success"));
        assertFalse(draft.exists());
    }
}
