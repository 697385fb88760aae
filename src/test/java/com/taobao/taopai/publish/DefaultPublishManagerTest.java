/*
 * Tests publishing through the publish-manager service hosted by ServiceHostService. Before each
 * test the service is created under Robolectric and its binder is cast to PublishManagerService.
 * The same binder is also registered for bindService, so a PublishManager created from the
 * application binds to this same instance. The tests cover a job whose upload fails, a publication
 * refused for lacking a business scene, and the removal of a kept publication.
 */
package com.taobao.taopai.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.taobao.taopai.api.BusinessModule;
import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.MutablePublicationArtifact;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.workspace.app.ServiceHostService;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DefaultPublishManagerTest {

    private Application app;
    private PublishManagerService service;

    @Before
    public void bindHost() {
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ServiceHostService.class).setAction(ServiceHostService.ACTION_BIND_PUBLISH_MANAGER);
        // For the publish-manager action, the binder returned is the service object itself, which
        // the cast below relies on.
        IBinder binder = Robolectric.buildService(ServiceHostService.class, intent).create().get().onBind(intent);
        service = (PublishManagerService) binder;
        // Without this registration, bindService from the manager would not reach the created
        // service under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceHostService.class), binder);
    }

    @Test
    public void simpleJobEndsFailedWhenTheUploadIsRefused() throws Exception {
        PublishManager manager = BusinessModule.createPublishManager(app);
        // An empty temporary file is enough to serve as the artifact; the test expects its upload
        // to fail.
        File audio = File.createTempFile("audio", ".m4a");
        MutablePublication pub = new MutablePublication();
        pub.setBizScene("chat");
        MutablePublicationArtifact art = pub.addArtifact();
        art.setFilePath(audio);
        art.setFileType("m4a");
        art.setBizType("voice");

        TestObserver<PublicationStatus> observer = new TestObserver<>();
        manager.createSimpleJob(pub).subscribe(observer);
        // Runs the queued main-looper work so the job reaches its end before the observer is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        observer.assertComplete();
        // Only the last emitted status is checked. It must be the failed state carrying an
        // UploaderTaskException, with no file id on the artifact.
        PublicationStatus last = observer.values().get(observer.valueCount() - 1);
        assertEquals(PublicationStatus.STATE_FAILED, last.getState());
        assertTrue(last.getException() instanceof UploaderTaskException);
        assertNull(last.getArtifacts().get(0).getFileId());
        manager.close();
    }

    @Test
    public void publishWithoutBizSceneIsRefusedAndNotKept() {
        try {
            service.publish(pub -> pub.addArtifact().setFileType("m4a"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The assertion expects cancelPublication to return the id it was given for the unknown id
        // "none".
        assertTrue(service.cancelPublication("none").equals("none"));
    }

    @Test
    public void removedPublicationIsNoLongerFound() {
        String id = service.publish(pub -> pub.setBizScene("chat")).getId();
        // Idling lets the main-looper work started by publish finish before the publication is
        // removed.
        shadowOf(Looper.getMainLooper()).idle();

        service.removePublication(id);
        assertNull(service.findPublication(id));
    }
}
