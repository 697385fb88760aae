/*
 * Lists share-panel channel names for a remote caller: each call builds a fresh channel manager,
 * reads its channels, reduces them to their names and pushes that list to the caller's callback
 * instead of returning it.
 */
package com.taobao.share.aidl.services;

import android.os.RemoteException;

import com.taobao.android.service.AidlService;
import com.taobao.share.aidl.IShareSupplyChannel;
import com.taobao.share.aidl.IShareSupplyChannelCallBack;
import com.taobao.tao.share.sharepanel.model.ShareChannelInfo;
import com.taobao.tao.share.sharepanel.model.ShareChannelManager;

import java.util.ArrayList;
import java.util.List;

public class ShareChanelService extends AidlService<IShareSupplyChannel, ShareChanelService.ShareChanelServiceBinder> {


    public class ShareChanelServiceBinder extends IShareSupplyChannel.Stub {

        @Override
        public void supplyChannel(IShareSupplyChannelCallBack shareSupplyChannelCallBack) throws RemoteException {
            // The panel's channels with no caller targets: all local channels, WeChat and QQ only
            // when their apps are installed.
            ShareChannelManager shareChannelProvider = new ShareChannelManager();
            shareChannelProvider.initChannels(null, null);
            ArrayList<ShareChannelInfo> arrayList = shareChannelProvider.getChannels();

            // Stays empty when the manager returns null or no channels, so the callback still gets
            // a non-null list.
            List<String> channelInfos = new ArrayList<String>();

            if (arrayList != null && arrayList.size() > 0) {
                for (ShareChannelInfo shareChannelInfo: arrayList) {
                    channelInfos.add(shareChannelInfo.getName());
                }
            }

            // With no callback the names are built and dropped; nothing is returned to the caller
            // either way.
            if (shareSupplyChannelCallBack != null) {
                shareSupplyChannelCallBack.channelCallBack(channelInfos);
            }


        }
    }
}
