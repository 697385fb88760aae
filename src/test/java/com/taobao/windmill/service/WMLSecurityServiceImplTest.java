package com.taobao.windmill.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.taobao.windmill.WMLServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The container's security service as the app's start registers it (AliWML): app codes survive an
 * encrypt/decrypt round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class WMLSecurityServiceImplTest {

    @Test
    public void appCodeRoundTrip() {
        IWMLSecurityService service = WMLServiceManager.getService(IWMLSecurityService.class);
        String encoded = service.encryptAppCode("3000000002007621");
        assertNotEquals(null, encoded);
        assertNotEquals("3000000002007621", encoded);
        assertEquals("3000000002007621", service.decryptAppCode(encoded));
        assertNull(service.decryptAppCode(""));
    }
}
