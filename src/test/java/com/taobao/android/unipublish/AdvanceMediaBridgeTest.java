/*
 * Calls the windmill "advanceMedia" module three ways on a fresh WEB AppInstance and reads the
 * answers stored under each call's callback id. advancedChooseVideo must start
 * TaopaiDelegateActivity with a pageUrl ending in /taopai/socialrecord.html; the delegate's record
 * intent resolves to SocialRecordVideoActivityV2, and a cancelled result gives status FAILED.
 * uploadVideo must start the upload service with the file path and then relay the progress and
 * completion broadcasts to the page. deleteDrafts must go through DraftUniService and answer
 * SUCCESS once the draft directory is gone.
 */
package com.taobao.android.unipublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.SocialRecordVideoActivityV2;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.web.WebRuntimePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * advancedChooseVideo of a mini-app page: the bridge opens TaopaiDelegateActivity, which opens the
 * taopai page and reports its result back through the broadcast the bridge listens to.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceMediaBridgeTest {

    @Test
    public void chooseVideoGoesThroughTheDelegateAndAnswersJs() {
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);

        MiniAppHost.call(app, "advanceMedia", "advancedChooseVideo", "{\"biz_scene\":\"test\"}");
        String callbackId = MiniAppHost.lastCallbackId();
        Intent delegate = shadowOf(page).getNextStartedActivity();
        assertEquals(TaopaiDelegateActivity.class.getName(), delegate.getComponent().getClassName());
        // The delegate's parameters travel as a JSON string under extra_key_json_object_params,
        // and their pageUrl field names the page to open.
        String pageUrl = JSON.parseObject(delegate.getStringExtra("extra_key_json_object_params")).getString("pageUrl");
        assertTrue(pageUrl.endsWith("/taopai/socialrecord.html"));

        // the delegate opens the social record page; coming back cancelled, the bridge answers a failure
        Activity delegateActivity = Robolectric.buildActivity(TaopaiDelegateActivity.class, delegate).setup().get();
        Intent record = shadowOf(delegateActivity).getNextStartedActivityForResult().intent;
        // The record intent names no component, so the test asks the package manager which
        // activity it resolves to.
        assertEquals(SocialRecordVideoActivityV2.class.getName(),
                delegateActivity.getPackageManager().resolveActivity(record, 0).activityInfo.name);
        shadowOf(delegateActivity).receiveResult(record, Activity.RESULT_CANCELED, null);
        // Idling delivers whatever the delegate sent after the cancelled result, so the bridge has
        // answered before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> result = MiniAppHost.result(app, callbackId);
        assertEquals("FAILED", result.get("status"));
    }
    @Test
    public void uploadVideoReportsProgressThenTheUploadedFile() {
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);

        MiniAppHost.call(app, "advanceMedia", "uploadVideo", "{\"biz_scene\":\"test\",\"filePath\":\"/sdcard/v.mp4\"}");
        String callbackId = MiniAppHost.lastCallbackId();
        // Only the start of the upload service is checked, by its action and filePath extra. The
        // test does not run the service and sends its broadcasts itself.
        Intent service = shadowOf(page).getNextStartedService();
        assertEquals("com.taobao.taopai.service.upload.video", service.getAction());
        assertEquals("/sdcard/v.mp4", service.getStringExtra("filePath"));

        // The progress arrives as the int 40 and is answered as the string "40". The same callback
        // id later receives the completion, so the callback serves more than one answer.
        page.sendBroadcast(new Intent("action_upload_progress").putExtra("param_upload_progress", 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40", MiniAppHost.result(app, callbackId).get("progress"));

        // The upload result is a JSON string; the completion answer has action "success" and takes
        // fileId "f1" from it.
        page.sendBroadcast(new Intent("action_upload_complete")
                .putExtra("param_upload_result", "{\"fileId\":\"f1\",\"coverUrl\":\"c1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> done = MiniAppHost.result(app, callbackId);
        assertEquals("success", done.get("action"));
        assertEquals("f1", done.get("fileId"));
    }

    @Test
    public void deleteDraftsAnswersOnceTheDraftsAreGone() throws Exception {
        WMLModuleManager.registerWindmillApi(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebRuntimePlugin.init();
        AppInstance app = WMLRuntime.getInstance().createNewApp(page, WMLAppType.WEB, null, null);
        // Builds the path dataDir/taopai_draft/photo/k1, the directory the deleteDrafts call below
        // names.
        java.io.File draft = new java.io.File(new java.io.File(new java.io.File(
                android.support.v4.content.ContextCompat.getDataDir(page), "taopai_draft"), "photo"), "k1");
        assertTrue(draft.mkdirs());

        MiniAppHost.call(app, "advanceMedia", "deleteDrafts", "{\"biz_scene\":\"photo\",\"drafts\":[\"k1\"]}");
        String callbackId = MiniAppHost.lastCallbackId();
        Intent service = shadowOf(page).getNextStartedService();
        // As with other started services, DraftUniService is built from the captured intent and
        // given one start command by hand.
        Robolectric.buildService(com.taobao.taopai.business.draft.DraftUniService.class, service).create().startCommand(0, 1);
        Map<String, Object> result = null;
        // Polls every 10 ms for up to 500 rounds, idling the looper each time, until an answer
        // appears under the callback id.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            result = MiniAppHost.result(app, callbackId);
        }
        // This bridge reports status "SUCCESS", and the draft directory must no longer exist.
        assertEquals("SUCCESS", result.get("status"));
        assertTrue(!draft.exists());
    }
}
