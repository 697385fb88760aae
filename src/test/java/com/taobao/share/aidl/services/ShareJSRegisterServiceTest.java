/*
 * Checks getBridgeClass of ShareJSRegisterService. The name TBSharedModule maps to the
 * WVSharedModule class, while the bridge class's own simple name yields null.
 */
package com.taobao.share.aidl.services;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.daldafen.lite.commponent.share.windvane.WVSharedModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareJSRegisterServiceTest {

    @Test
    public void namesTheShareMenuBridgeOnlyForTBSharedModule() {
        ShareJSRegisterService service = Robolectric.setupService(ShareJSRegisterService.class);
        assertSame(WVSharedModule.class, service.getBridgeClass("TBSharedModule"));
        assertNull(service.getBridgeClass("WVSharedModule"));
    }
}
