/*
 * Checks TaoApplication as the manifest's application under Robolectric. BaseAppContext must hold
 * it and report the main process. The cross-activity callbacks of PanguApplication must fire at
 * the first activity's creation and start and at the last one's stop and destroy, with nothing
 * from the activities in between.
 */
package com.taobao.tao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.taobao.android.lifecycle.PanguApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaoApplicationTest {

    @Test
    public void manifestApplicationFillsTheAppContextOnCreate() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TaoApplication);
        // BaseAppContext keeps the first build of the JVM (one Application per process on a phone)
        assertTrue(BaseAppContext.getApplication() instanceof TaoApplication);
        assertTrue(BaseAppContext.isMainProcess());
    }

    @Test
    public void crossActivityCallbacksSeeForegroundAndBackgroundOnce() {
        PanguApplication app = (PanguApplication) RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        // Each callback appends its event name, so the asserts compare the whole ordered sequence.
        app.registerCrossActivityLifecycleCallback(new PanguApplication.CrossActivityLifecycleCallback() {
            public void onCreated(Activity a) { events.add("created"); }
            public void onStarted(Activity a) { events.add("started"); }
            public void onStopped(Activity a) { events.add("stopped"); }
            public void onDestroyed(Activity a) { events.add("destroyed"); }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Two activities are set up, but created and started are expected only once between them.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // With the second activity still alive, stopping and destroying the first adds no events.
        first.pause().stop().destroy();
        assertTrue(events.toString(), events.equals(java.util.Arrays.asList("created", "started")));
        // Only when the second and last activity goes do stopped and destroyed appear, each once.
        second.pause().stop().destroy();
        assertTrue(events.toString(), events.equals(java.util.Arrays.asList("created", "started", "stopped", "destroyed")));
    }
}
