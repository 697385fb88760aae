/*
 * Starts a mini-app from a home activity through the container service and builds its screen from
 * the started intent. It then sends setClipboard and getClipboard through the active page's
 * bridge. It checks that the text reaches the system ClipboardManager, that setClipboard answers
 * success, and that getClipboard answers with the same text.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TxpClipBoardProxyImplTest {

    @Test
    public void aMiniAppSetsAndReadsTheSystemClipboard() {
        // a mini-app opened from the home screen calls my.setClipboard, then my.getClipboard
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/share/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        // A plain list read right after the calls, so both answers must arrive during sendToNative
        // and in call order: index 0 for the set, 1 for the get.
        List<JSONObject> answers = new ArrayList<>();
        app.getEngineProxy().getBridge().sendToNative(new NativeCallContext.Builder().node(app.getActivePage())
                .name("setClipboard").params(JSON.parseObject("{\"text\":\"code 8812\"}")).id("1").build(),
                (data, keep) -> answers.add(data), true);
        // The read follows the write, so its answer is compared against the written text.
        app.getEngineProxy().getBridge().sendToNative(new NativeCallContext.Builder().node(app.getActivePage())
                .name("getClipboard").params(new JSONObject()).id("2").build(),
                (data, keep) -> answers.add(data), true);

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // A null primary clip here would mean setClipboard never reached the system service, and
        // the test would fail with an exception.
        assertEquals("code 8812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(true, answers.get(0).getBoolean("success"));
        assertEquals("code 8812", answers.get(1).getString("text"));
    }
}
