package com.taobao.windmill.bundle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldafen.lite.module.container.R;
import com.daldafen.lite.module.container.business.miniapp.ui.CustomWMLErrorFragment;
import com.taobao.windmill.MiniAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mini-app screen opened by the app's opener, ContainerServiceImpl.startMiniApp: a launch that
 * fails shows the app's error page with its reload button.
 */
@RunWith(RobolectricTestRunner.class)
public class WMLActivityTest {

    @Test
    public void aFailedLaunchShowsTheErrorPage() throws Exception {
        // no gateway answers for the app's code
        WMLActivity unknown = MiniAppHost.open("3000000404");
        assertTrue(unknown.getRouter().getCurrentFragment() instanceof CustomWMLErrorFragment);
        assertNotNull(unknown.findViewById(R.id.wml_errorButton));

        WMLActivity badCode = MiniAppHost.openLink("https://m.duanqu.com?_wml_code=abc");
        assertTrue(badCode.getRouter().getCurrentFragment() instanceof CustomWMLErrorFragment);
        assertNotNull(badCode.findViewById(R.id.wml_errorButton));
    }
}
