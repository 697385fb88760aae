/*
 * Builds a one-clip project whose clip path equals its original path and starts the merge service
 * with it. It then checks that exactly one local video_merge broadcast arrives, with merge_state 4
 * and the source file as output path, and that the service stopped itself.
 */
package com.taobao.taopai.business.videomerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoMergeServiceTest {

    @Test
    public void untouchedImportedClipIsHandedOnWithoutExport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = File.createTempFile("import", ".mp4");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // 1024 zero bytes make the file exist and be non-empty; its contents are not read as
            // video by this test.
            out.write(new byte[1024]);
        }
        // Robolectric's metadata retriever will report 2000 ms for this exact path, which matches
        // the 2 second document duration set below.
        ShadowMediaMetadataRetriever.addMetadata(source.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");

        DefaultTixelDocument document = new DefaultTixelDocument(null);
        VideoTrack clip = ProjectCompat.appendVideo(new DefaultProject(document));
        clip.setPath(source.getAbsolutePath());
        // Path and original path name the same file, which is the case the test name calls
        // untouched.
        clip.setOriginalPath(source.getAbsolutePath());
        document.setDuration(2f);

        TaopaiParams params = new TaopaiParams();
        params.bizScene = "chat";

        // The receiver is registered before the service starts, so every video_merge broadcast is
        // collected.
        List<Intent> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent);
            }
        }, new IntentFilter("video_merge"));

        // as SocialVideoPreviewActivityRefactor starts it for an async merge
        Intent intent = new Intent(app, VideoMergeService.class);
        intent.putExtra("taopai_document", document);
        intent.putExtra("taopai_enter_param", params);
        ServiceController<VideoMergeService> service = Robolectric.buildService(VideoMergeService.class, intent).create();
        // Flags 0 and start id 1. Idling runs the merge work posted to the main looper before the
        // assertions.
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, states.size());
        // The default of -1 makes a missing merge_state extra fail the comparison.
        assertEquals(4, states.get(0).getIntExtra("merge_state", -1));
        assertEquals(source.getAbsolutePath(), states.get(0).getStringExtra("output_path"));
        // True only if the service called stopSelf on its own.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
