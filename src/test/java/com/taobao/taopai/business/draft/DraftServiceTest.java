/*
 * Exercises DraftManager against DraftService: setUp seeds two draft folders on disk. Each test
 * calls the manager, hands the intents the manager started to the service by hand, and then polls
 * until a callback arrives or a file changes. A listing is expected newest first, and delete
 * removes the folder. Restoring a draft whose project file is empty is expected to delete that
 * draft without calling back.
 */
package com.taobao.taopai.business.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.taobao.taopai.utils.TPFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DraftServiceTest {

    private Application app;
    private File draftsDir;
    private ServiceController<DraftService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        draftsDir = TPFileUtils.getExternalFile(app, TPFileUtils.draftDir);
        TPFileUtils.deleteRecursively(draftsDir); // drafts another test of this JVM left
        // Folder 1 is created before folder a, and the tests expect a to be listed first.
        for (String key : new String[]{"1", "a"}) {
            File dir = new File(draftsDir, key);
            assertTrue(dir.mkdirs());
            // The project file is created empty; the restore test relies on such a draft failing
            // to load.
            assertTrue(new File(dir, "project1.json").createNewFile());
        }
        // Only create() runs here, because Robolectric records startService calls without running
        // them; deliverStartedIntents passes them on later.
        service = Robolectric.buildService(DraftService.class).create();
    }

    /** Hands the intents that DraftManager started to the service, as the system would. */
    private void deliverStartedIntents() {
        Intent intent;
        int startId = 0;
        while (null != (intent = shadowOf(app).getNextStartedService())) {
            // startId counts up from 1 for each delivered intent, like the ids the system gives to
            // consecutive starts.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private ArrayList<DraftDisplayInfo> requestList(DraftManager manager) throws InterruptedException {
        AtomicReference<ArrayList<DraftDisplayInfo>> result = new AtomicReference<>();
        manager.requestList((m, drafts) -> result.set(drafts));
        deliverStartedIntents();
        // Polls up to 500 times at 10 ms, about 5 s in all, idling the main looper each round so a
        // posted reply can run; on timeout it returns null.
        for (int i = 0; i < 500 && null == result.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void managerListsDraftsNewestFirstAndDeletes() throws Exception {
        DraftManager manager = new DraftManager(app);

        ArrayList<DraftDisplayInfo> drafts = requestList(manager);
        assertEquals(2, drafts.size());
        assertEquals("a", drafts.get(0).draftKey);
        assertEquals("1", drafts.get(1).draftKey);

        // delete only starts an intent; the next requestList delivers it ahead of the new list
        // request, in start order.
        manager.delete("1");
        drafts = requestList(manager);
        assertEquals(1, drafts.size());
        assertEquals("a", drafts.get(0).draftKey);
        assertFalse(new File(draftsDir, "1").exists());
        manager.close();
    }

    @Test
    public void aSecondListingIsNewestFirstToo() throws Exception {
        DraftManager manager = new DraftManager(app);
        // The first listing is discarded, so the checks below cover a repeated listing.
        requestList(manager);

        ArrayList<DraftDisplayInfo> drafts = requestList(manager);
        assertEquals("a", drafts.get(0).draftKey);
        assertEquals("1", drafts.get(1).draftKey);
        manager.close();
    }

    @Test
    public void draftThatFailsToLoadIsDeletedOnRestoreWithoutReply() throws Exception {
        DraftManager manager = new DraftManager(app);
        AtomicReference<Bundle> result = new AtomicReference<>();
        manager.restore("a", (m, info, bundle) -> result.set(bundle));
        deliverStartedIntents();

        File dir = new File(draftsDir, "a");
        // Waits up to about 5 s for the service to remove the folder, then idles the looper once
        // so any pending reply would run before the null check.
        for (int i = 0; i < 500 && dir.exists(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dir.exists());
        assertNull(result.get());
        manager.close();
    }
}
