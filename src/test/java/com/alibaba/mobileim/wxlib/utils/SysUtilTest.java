/*
 * Checks that the data network type query returns whatever network type is currently cached in
 * NetworkUtil.
 */
package com.alibaba.mobileim.wxlib.utils;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.network.NetworkUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysUtilTest {

    @After
    public void tearDown() {
        // The cache is static, so it is reset to NETWORK_NONE after each test to keep a cached
        // Wi-Fi value from reaching other tests.
        NetworkUtil.setNetworkStateCache(NetworkUtil.NETWORK_NONE);
    }

    @Test
    public void theTcmsQueryAnswersTheCachedNetworkType() {
        NetworkUtil.setNetworkStateCache(NetworkUtil.NETWORK_WIFI);

        assertEquals(NetworkUtil.NETWORK_WIFI, SysUtil.getDataNetworkType(1));
    }
}
