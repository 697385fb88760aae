/*
 * Binds ShareChanelService through its AIDL stub and collects the list passed to its callback.
 * Only the channels that need no extra app are expected, because the shadow package manager has
 * none of those apps installed.
 */
package com.taobao.share.aidl.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.taobao.share.aidl.IShareSupplyChannel;
import com.taobao.share.aidl.IShareSupplyChannelCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareChanelServiceTest {

    @Test
    public void suppliesThePanelChannelsWithoutTheAppsNotInstalled() throws Exception {
        ShareChanelService service = Robolectric.setupService(ShareChanelService.class);
        // The one-slot array lets the anonymous callback hand its list out. The assert reads it
        // right after supplyChannel returns, so the callback must have run by then.
        final List<String>[] supplied = new List[1];
        IShareSupplyChannel.Stub.asInterface(service.onBind(new Intent())).supplyChannel(new IShareSupplyChannelCallBack.Stub() {
            @Override
            public void channelCallBack(List<String> channels) {
                supplied[0] = channels;
            }
        });
        // WeChat and QQ are not installed
        assertEquals(Arrays.asList("短信", "联系人", "复制链接", "二维码", "扫码"), supplied[0]);
    }
}
