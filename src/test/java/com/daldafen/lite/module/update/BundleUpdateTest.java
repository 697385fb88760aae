/*
 * Checks that starting the application under Robolectric already gives UpdateRuntime a context.
 * assertSame then demands that this context's application context is the very application
 * instance, not an equal one.
 */
package com.daldafen.lite.module.update;

import static org.junit.Assert.assertSame;

import com.taobao.update.framework.UpdateRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundleUpdateTest {

    @Test
    public void startSetsUpTheUpdateRuntimeOnTheApplication() {
        // service_update is registered by ModuleManager; no test code calls initUpdate here
        assertSame(RuntimeEnvironment.getApplication(), UpdateRuntime.getContext().getApplicationContext());
    }
}
