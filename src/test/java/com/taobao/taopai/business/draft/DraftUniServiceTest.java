/*
 * Tests DraftUniService as a Robolectric service. A delete action, whose JSON extra names a scene
 * and draft keys, must remove only those folders under the app data dir's taopai_draft/<scene>. A
 * restart with a null intent must just return START_STICKY.
 */
package com.taobao.taopai.business.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DraftUniServiceTest {

    @Test
    public void deleteActionRemovesTheListedDraftsOfTheScene() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // k1 gets a nested images folder, so removing it means deleting a folder that is not
        // empty.
        File scene = new File(new File(ContextCompat.getDataDir(app), "taopai_draft"), "photo");
        File gone = new File(scene, "k1");
        File kept = new File(scene, "k2");
        assertTrue(new File(gone, "images").mkdirs());
        assertTrue(kept.mkdirs());

        // as AdvanceMediaAriverExtension starts it
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(app, "com.taobao.taopai.business.draft.DraftUniService"));
        intent.setAction("com.taobao.taopai.service.delete.draft");
        // Only k1 is listed, so k2 in the same scene has to survive.
        intent.putExtra("draft_param", "{\"biz_scene\":\"photo\",\"drafts\":[\"k1\"]}");
        Robolectric.buildService(DraftUniService.class, intent).create().startCommand(0, 1);

        // Polls up to about 5 s, idling the main looper each round, because the deletion is not
        // assumed to finish inside startCommand.
        for (int i = 0; i < 500 && gone.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(gone.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void stickyRestartWithoutAnIntentIsIgnored() {
        // the system restarts the sticky service after its process was killed, with no intent
        DraftUniService service = Robolectric.buildService(DraftUniService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
    }
}
