package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.taobao.android.nav.Nav;
import com.taobao.taopai.opengl.ShadowEGLDevice;
import com.taobao.taopai.stage.ShadowStageEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
