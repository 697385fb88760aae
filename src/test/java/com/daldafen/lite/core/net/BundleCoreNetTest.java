/*
 * Reads the "INNER" Mtop instance left by startup. Its TTID must be non-null and equal to
 * AppContext's, its environment must be ONLINE because none was stored, and MtopWVPlugin must be
 * registered under its own name.
 */
package com.daldafen.lite.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.daldafen.lite.core.net.appinfo.AppContext;
import com.taobao.mtop.MtopWVPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

@RunWith(RobolectricTestRunner.class)
public class BundleCoreNetTest {

    @Test
    public void startSetsUpTheInnerGatewayAndItsJsBridge() {
        // core_net is named by ModuleManager; its syncInit ran when the app started
        Mtop mtop = Mtop.instance("INNER", RuntimeEnvironment.getApplication());
        assertNotNull(AppContext.getTTID());
        // The gateway and AppContext must report the same TTID.
        assertEquals(AppContext.getTTID(), mtop.getTtid());
        // no environment stored: the online gateway
        assertEquals(EnvModeEnum.ONLINE, mtop.getMtopConfig().envMode);
        assertSame(MtopWVPlugin.class, WVPluginManager.getPluginClass("MtopWVPlugin"));
    }
}
