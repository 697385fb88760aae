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
import com.taobao.taopai.opengl.ShadowEGLDevice;
import com.taobao.taopai.stage.ShadowStageEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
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
     * whose video frames cover the clip's duration.
     */
    @Test
    public void recordButtonRecordsTheCameraIntoAClip() throws Exception {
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
        long[] video = videoFrames(new File(clip.videoFile));
        assertTrue("frames: " + video[0], video[0] >= 30);
        assertTrue("last frame at " + video[1], video[1] >= 2_000_000 && video[1] <= clip.duration * 1000);
        controller.pause().stop().destroy();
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

    /** The number of video samples in a file the muxer stand-in wrote, and the last one's time (µs). */
    private static long[] videoFrames(File file) throws Exception {
        long[] result = new long[2];
        try (DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(file)))) {
            in.readInt();
            int videoTrack = -1;
            int tracks = 0;
            while (in.available() > 0) {
                if (in.readByte() == 'T') {
                    if (in.readBoolean()) {
                        videoTrack = tracks;
                    }
                    tracks++;
                    in.skipBytes(12);
                    for (int i = in.readInt(); i > 0; i--) {
                        in.skipBytes(in.readInt());
                    }
                } else {
                    int track = in.readInt();
                    in.readInt();
                    long pts = in.readLong();
                    in.skipBytes(in.readInt());
                    if (track == videoTrack) {
                        result[0]++;
                        result[1] = Math.max(result[1], pts);
                    }
                }
            }
        }
        return result;
    }
}
