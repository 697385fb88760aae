/*
 * Checks that cloning params parsed from a page url gives a distinct object that still carries the
 * url's biz_scene value, under Robolectric so Uri parsing works off-device.
 */
package com.taobao.taopai.business.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaopaiParamsTest {

    @Test
    public void cloneCopiesTheParamsOfThePageUrl() throws Exception {
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/record.html?biz_scene=test"));
        TaopaiParams copy = (TaopaiParams) params.clone();
        assertNotSame(params, copy);
        assertEquals("test", copy.bizScene);
    }
}
