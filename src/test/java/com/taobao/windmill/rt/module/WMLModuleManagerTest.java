package com.taobao.windmill.rt.module;

import static org.junit.Assert.assertEquals;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The module dispatch of the container the app's start set up: a name that no bridge answers goes
 * on to WindVane's plug-ins and is not supported there either.
 */
@RunWith(RobolectricTestRunner.class)
public class WMLModuleManagerTest {

    @Test
    public void unknownModuleGoesToWindVaneAndIsNotSupported() {
        AppInstance app = MiniAppHost.startWebApp();
        Map<String, Object> result = MiniAppHost.call(app, "noSuchModule", "run", "{}");
        assertEquals("NOT_SUPPORTED", result.get("status"));
    }
}
