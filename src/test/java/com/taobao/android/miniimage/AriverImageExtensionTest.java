/*
 * Checks AriverImageExtension.imageViewer. It is called with a hand-made ApiContext over a real
 * Activity and a BridgeCallback that collects answers. The images must open in
 * SimpleImagePreviewActivity with the chosen image in the "imgData" query, and the call must be
 * answered with success.
 */
package com.taobao.android.miniimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniimage.ui.SimpleImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini-app image extension's imageViewer: the images open in the preview screen and the call
 * is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class AriverImageExtensionTest {

    @Test
    public void imageViewerOpensThePreviewAndAnswers() {
        final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<JSONObject> answers = new ArrayList<>();
        // Both response paths append to the same list, so the test passes whichever path the
        // extension uses.
        BridgeCallback callback = new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) { answers.add(data); }
            public void sendBridgeResponse(BridgeResponse response) { answers.add(response.get()); }
        };
        ApiContext apiContext = new ApiContext() {
            public Activity getActivity() { return page; }
            public String getAppId() { return "3000000001"; }
            public Context getAppContext() { return page.getApplicationContext(); }
            // Events sent toward the page are ignored here.
            public void sendEvent(String event, JSONObject data, SendToRenderCallback cb) { }
            // Starting activities goes through the real page, so the test can read the started
            // intent back from the page's shadow.
            public void startActivity(Intent intent) { page.startActivity(intent); }
        };

        // Index 1 picks the second image, b.jpg.
        new AriverImageExtension().imageViewer(apiContext, new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"}, 1, new org.json.JSONObject(), callback);

        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getData().getQueryParameter("imgData").contains("b.jpg"));
        // The first answer must carry success set to true.
        assertTrue(answers.get(0).getBooleanValue("success"));
    }
}
