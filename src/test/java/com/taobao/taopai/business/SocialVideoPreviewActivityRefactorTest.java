/*
 * Two Robolectric tests start the preview page by class, using a view intent whose query carries
 * the clip list. The first registers a 720x1280, 3000 ms clip on the retriever shadow and encodes
 * its path into the elements JSON. It checks that the page stays open with its surface and default
 * hub, then calls goNext and expects both the merge page and the merge service to start. The
 * second leaves elements out and expects the page to finish during setup.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.taobao.taopai.business.videomerge.VideoMergeService;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub.HubFragment;
import com.taobao.taopai.opengl.ShadowEGLDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * The container-based preview page (nothing in the app names its class or a url for it, so it is
 * started by class): it builds its project from the "elements" clip, shows the default editor hub and goes on to
 * the merge page.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialVideoPreviewActivityRefactorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void previewOfTheClipGoesOnToMergeAndStartsTheAsyncMerge() throws Exception {
        // The file is empty and only its path matters, since width, height and length come from
        // the metadata registered below under the same absolute path, so the two path strings must
        // match exactly.
        File clip = new File(app.getCacheDir(), "clip1.mp4");
        clip.createNewFile();
        String path = clip.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Uri.encode percent-escapes the JSON array so its quotes, brackets and the path's slashes
        // survive as one query value.
        String elements = Uri.encode("[{\"fileUrl\":\"" + path + "\"}]");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://h5.media.example/taopai/social_preview.html?biz_scene=test&async_merge=1&elements=" + elements));
        SocialVideoPreviewActivityRefactor activity =
                Robolectric.buildActivity(SocialVideoPreviewActivityRefactor.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.taopai_share_surface));
        // the onion provider that CustomManager loads by name hands the editor its default hub
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ly_edit_container_hub) instanceof HubFragment);

        // With async_merge=1 in the url, goNext is expected to start an activity and a service;
        // the two checks read separate queues of the shadow application, so the order of the two
        // starts does not matter.
        activity.goNext();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TPMergeVideoActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals(VideoMergeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void withoutAClipThePageCloses() {
        // There is no elements parameter at all; setup runs onCreate, and the page must already be
        // finishing when setup returns, with no looper idling needed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.media.example/taopai/social_preview.html?biz_scene=test"));
        SocialVideoPreviewActivityRefactor activity =
                Robolectric.buildActivity(SocialVideoPreviewActivityRefactor.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
