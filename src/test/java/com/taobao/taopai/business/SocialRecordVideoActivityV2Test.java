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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.android.nav.Nav;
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
        Container.Track video = videoTrack(clip.videoFile);
        assertTrue("frames: " + video.count, video.count >= 30);
        assertTrue("last frame at " + video.lastUs, video.lastUs >= 2_000_000 && video.lastUs <= clip.duration * 1000);

        activity.findViewById(R.id.taopai_record_video_ok_img).performClick();
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareMainNewActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals(clip.videoFile, com.taobao.tixel.nle.ProjectCompat.findVideoTrack(
                (TixelDocument) next.getSerializableExtra("taopai_document")).getPath());
        controller.pause().stop().destroy();
    }

    private static Container.Track videoTrack(String path) {
        for (Container.Track track : Container.read(path).tracks) {
            if (track.video) {
                return track;
            }
        }
        throw new AssertionError("no video in " + path);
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
