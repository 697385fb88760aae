/*
 * Checks the startup work of core_base. BaseAppContext and Globals must hold the same Application,
 * and ActivityTaskMgr must report a newly set-up activity as the top one and drop it from its list
 * once the activity is destroyed.
 */
package com.daldafen.lite.core.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.core.base.business.task.ActivityTaskMgr;
import com.taobao.tao.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BundleCoreBaseTest {

    @Test
    public void launcherRunsCoreBaseWhichTracksActivities() {
        // the Application's type-1 launcher found core_base by name and ran its syncInit
        assertSame(BaseAppContext.getApplication(), Globals.getApplication());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // After setup, the newest activity is the top of the tracked stack.
        assertSame(controller.get(), ActivityTaskMgr.getInstance().getTopActivity());
        controller.pause().stop().destroy();
        // Destroying the activity removes it from the tracked list.
        assertFalse(ActivityTaskMgr.getInstance().getActivities().contains(controller.get()));
    }
}
