/*
 * Checks that HuaWeiResourceInteractor reports its scenes to the EMUI IAwareAppSdk. A Robolectric
 * shadow replaces the SDK and records each notice as "scene:status". The test submits one request,
 * cancels it, and then reads the recorded notices in order.
 */
package com.taobao.android.hresource.interactors;

import static org.junit.Assert.assertEquals;

import com.huawei.emui.hiexperience.iaware.sdk.appsdk.IAwareAppSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * instrumentedPackages makes Robolectric instrument the SDK package so that the shadow's methods
 * can replace the real ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HuaWeiResourceInteractorTest.ShadowIAwareAppSdk.class,
        instrumentedPackages = "com.huawei.emui.hiexperience.iaware.sdk.appsdk")
public class HuaWeiResourceInteractorTest {

    /** An EMUI phone's service: registering works, and scene notices are noted as "scene:status". */
    @Implements(IAwareAppSdk.class)
    public static class ShadowIAwareAppSdk {
        /**
         * The list is static because the instance methods of the shadow append to it while the
         * test reads it afterwards. Entries accumulate across every call in the process.
         */
        static final List<String> notices = new ArrayList<>();

        @Implementation
        protected boolean a(String packageName) {
            return true;
        }

        @Implementation
        protected void a(int sceneId, int status) {
            // A notice is recorded as, for example, "7:1" for scene 7 with status 1.
            notices.add(sceneId + ":" + status);
        }
    }

    @Test
    public void cancelEndsTheSceneThatSubmitStarted() {
        HuaWeiResourceInteractor interactor = new HuaWeiResourceInteractor();
        interactor.submit(16, "scan", "com.taobao.taoshehui", "scan");
        interactor.cancel(16);
        // Submit reports scene 7 with status 1, then cancel reports the same scene with status 2,
        // in that order.
        assertEquals(Arrays.asList("7:1", "7:2"), ShadowIAwareAppSdk.notices);
    }
}
