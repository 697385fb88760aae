package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;
import com.taobao.android.unipublish.TaopaiDelegateActivity;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.module.upload.UploadManagerClient;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.media.ShadowMediaDevice.Container;
import com.taobao.taopai.opengl.ShadowEGLDevice;
import com.taobao.taopai.stage.ShadowStageEngine;
import com.taobao.tixel.dom.v1.TixelDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The social recording page, opened by its page url through Nav as the shoot bridges open it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialRecordVideoActivityV2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(shadows = {ShadowEGLDevice.class, ShadowStageEngine.ShadowElement.class, ShadowStageEngine.ShadowSceneElement.class,
            ShadowStageEngine.ShadowGroupElement.class, ShadowStageEngine.ShadowTextureElement.class, ShadowStageEngine.ShadowDrawingElement.class,
            ShadowStageEngine.ShadowVideoElement.class, ShadowStageEngine.ShadowLegacyEffectElement.class},
            instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void socialRecordPageOpensByUrl() {
        assertTrue(Nav.from(app).toUri("http://h5.app.example/taopai/socialrecord.html?biz_scene=test"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SocialRecordVideoActivityV2.class.getName(), info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(SocialRecordVideoActivityV2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.taopai_recorder_video_topfunction_layout).getVisibility());
    }

    /**
     * The record button records the camera (and the microphone) into a clip: a tap starts the
     * recorder, a second tap stops it, and the clip manager holds the clip file the recorder wrote,
     * whose video frames cover the clip's duration. The page's next joins the clips and hands the
     * recorded clip on to the page after recording (publish) in the session's document.
     */
    @Test
    public void recordedClipIsJoinedAndHandedOnByNext() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(Nav.from(app).toUri("http://h5.app.example/taopai/socialrecord.html?biz_scene=test"));
        ActivityController<SocialRecordVideoActivityV2> controller =
                Robolectric.buildActivity(SocialRecordVideoActivityV2.class, shadowOf(app).getNextStartedActivity()).setup();
        SocialRecordVideoActivityV2 activity = controller.get();
        View record = activity.findViewById(R.id.btn_record);
        runUntil(record::isClickable);

        tap(record);
        runUntil(() -> activity.mClipManager.getTotalDuration() >= 2500);
        tap(record);
        runUntil(() -> !activity.modelRecorder.isBusy());

        List<TPVideoBean> clips = activity.mClipManager.getClips();
        assertEquals(1, clips.size());
        TPVideoBean clip = clips.get(0);
        assertTrue(clip.duration >= 2500);
        Container.Track video = track(clip.videoFile, true);
        assertTrue("frames: " + video.count, video.count >= 30);
        // the clip's duration is the page's last reading (test clock) before the stop, the frames' times the camera's (real):
        // the file may run a little longer
        assertTrue("last frame at " + video.lastUs, video.lastUs >= 2_000_000 && video.lastUs <= (clip.duration + 1000) * 1000);

        activity.findViewById(R.id.taopai_record_video_ok_img).performClick();
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareMainNewActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals(clip.videoFile, com.taobao.tixel.nle.ProjectCompat.findVideoTrack(
                (TixelDocument) next.getSerializableExtra("taopai_document")).getPath());
        controller.pause().stop().destroy();
    }

    /**
     * The mini-app shoot-to-upload chain, as a user runs it: a Triver mini-app's taopai.openTaopaiShoot opens the record
     * page (through the delegate page), the user records a clip and goes on, edits it on the publish
     * page's editor, publishes it with a title, and the merge page hands the merged file, made of
     * the recorded frames and sound, to the uploader stand-in (which has no server: the task stays failed).
     * The mini-app turns the publish page's tags off (video_tag_off).
     */
    @Test
    public void openTaopaiShootRecordsEditsAndPublishesToTheUpload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/item/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App miniApp = screen.getApp();
        NativeCallContext call = new NativeCallContext.Builder().node(miniApp.getActivePage()).name("openTaopaiShoot")
                .params(JSON.parseObject("{\"biz_scene\":\"test\",\"video_tag_off\":\"1\"}")).id("1").build();
        miniApp.getEngineProxy().getBridge().sendToNative(call, (data, keep) -> { }, true);
        shadowOf(Looper.getMainLooper()).idle();
        Activity delegate = Robolectric.buildActivity(TaopaiDelegateActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();

        // record
        ActivityController<SocialRecordVideoActivityV2> recorder = Robolectric.buildActivity(
                SocialRecordVideoActivityV2.class, shadowOf(delegate).getNextStartedActivityForResult().intent).setup();
        SocialRecordVideoActivityV2 recordPage = recorder.get();
        View record = recordPage.findViewById(R.id.btn_record);
        runUntil(record::isClickable);
        tap(record);
        runUntil(() -> recordPage.mClipManager.getTotalDuration() >= 2500);
        tap(record);
        runUntil(() -> !recordPage.modelRecorder.isBusy());
        Container.Track recorded = track(recordPage.mClipManager.getClips().get(0).videoFile, true);
        Container.Track recordedSound = track(recordPage.mClipManager.getClips().get(0).videoFile, false);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the pages opened so far
        }
        recordPage.findViewById(R.id.taopai_record_video_ok_img).performClick();
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<ShareMainNewActivity> publish = Robolectric.buildActivity(ShareMainNewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        recorder.pause().stop().destroy();

        // edit: the publish page's filter entry opens the editor, whose next step brings the publish page back
        publish.get().findViewById(R.id.share_to_edit_filter).performClick();
        Activity editor = Robolectric.buildActivity(TPEditVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.img_goto_next).performClick();
        publish.newIntent(shadowOf(app).getNextStartedActivity());

        // publish: with a title (and yes to the mobile-data question) the clip goes to the merge page
        ((android.widget.EditText) publish.get().findViewById(R.id.et_share_title)).setText("my clip");
        publish.get().findViewById(R.id.btn_share_publish).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent merge = shadowOf(app).getNextStartedActivity();
        assertEquals(TPMergeVideoActivity.class.getName(), app.getPackageManager().resolveActivity(merge, 0).activityInfo.name);
        Activity merger = Robolectric.buildActivity(TPMergeVideoActivity.class, merge).setup().get();
        runUntil(merger::isFinishing);

        // the upload got the merged file: the recorded frames, and the recorded sound
        List<TaskModel> tasks = new UploadManagerClient(app).getTaskModels();
        String merged = tasks.get(tasks.size() - 1).video.mLocalVideoPath;
        assertTrue(merged, merged.contains("tp_merge_"));
        Container.Track video = track(merged, true);
        // (frames the camera delivered twice at one time are drawn once)
        assertTrue(video.count + " of " + recorded.count, video.count > recorded.count * 4 / 5);
        assertEquals(recorded.lastUs - recorded.firstUs, video.lastUs - video.firstUs, 100_000);
        assertEquals(2, Container.read(merged).tracks.size());
        Container.Track sound = track(merged, false);
        assertTrue("sound samples: " + sound.count, sound.count > 1);
        assertEquals(recordedSound.lastUs - recordedSound.firstUs, sound.lastUs - sound.firstUs, 100_000);
    }

    /** A record plugin's view description gives the flash button its image (a drawable named by localSrc). */
    @Test
    public void recordPluginsViewDescriptionSetsTheFlashImage() {
        assertTrue(Nav.from(app).toUri("http://h5.app.example/taopai/socialrecord.html?biz_scene=test"));
        SocialRecordVideoActivityV2 activity = Robolectric.buildActivity(SocialRecordVideoActivityV2.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        com.taobao.taopai.dsl.existView.ViewInfo flash = new com.taobao.taopai.dsl.existView.ViewInfo();
        flash.id = "flash";
        flash.category = "setting";
        java.util.Map<String, Object> description = new java.util.HashMap<>();
        description.put("viewInfo", flash);
        description.put("style", JSON.parseObject("{\"localSrc\":\"taopai_social_ratio_1_1.png\"}"));
        activity.recordActionCallback.onAction("record_action_bindview", description);
        android.widget.ImageView view = activity.findViewById(R.id.btn_toggle_flash);
        assertEquals(R.drawable.taopai_social_ratio_1_1, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static Container.Track track(String path, boolean video) {
        for (Container.Track track : Container.read(path).tracks) {
            if (track.video == video) {
                return track;
            }
        }
        throw new AssertionError("no " + (video ? "video" : "audio") + " in " + path);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The device's threads run on real time; the page's clock moves as the main looper idles. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
