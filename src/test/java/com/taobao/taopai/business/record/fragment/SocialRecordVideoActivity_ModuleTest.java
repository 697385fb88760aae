package com.taobao.taopai.business.record.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.opengl.ShadowEGLDevice;
import com.taobao.taopai.stage.ShadowStageEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fragment-based record page (nothing in the app names its class or a url for it, so it is
 * started by class): the activity hosts the record fragment, which sets up its camera session.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialRecordVideoActivity_ModuleTest {

    @Test
    @Config(shadows = {ShadowEGLDevice.class, ShadowStageEngine.ShadowElement.class, ShadowStageEngine.ShadowSceneElement.class,
            ShadowStageEngine.ShadowGroupElement.class, ShadowStageEngine.ShadowTextureElement.class, ShadowStageEngine.ShadowDrawingElement.class,
            ShadowStageEngine.ShadowVideoElement.class, ShadowStageEngine.ShadowLegacyEffectElement.class},
            instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void recordPageHostsTheRecordFragment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/socialrecord.html?biz_scene=test"));
        SocialRecordVideoActivity_Module activity =
                Robolectric.buildActivity(SocialRecordVideoActivity_Module.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        SocialRecordVideoFragment fragment = (SocialRecordVideoFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment);
        assertNotNull(fragment.mTaopaiParams);
        // The preview stays hidden until the camera reports its configuration.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera_view).getVisibility());
    }
}
