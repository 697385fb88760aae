package com.taobao.share.aidl.services;

import android.os.RemoteException;

import com.taobao.android.service.AidlService;
import com.taobao.share.aidl.IShareSupplyChannel;
import com.taobao.share.aidl.IShareSupplyChannelCallBack;
import com.taobao.tao.share.sharepanel.channel.ShareChannelInfo;
import com.taobao.tao.share.sharepanel.channel.ShareChannelProvider;

import java.util.ArrayList;
import java.util.List;

public class ShareChanelService extends AidlService<IShareSupplyChannel, ShareChanelService.ShareChanelServiceBinder> {


    public class ShareChanelServiceBinder extends IShareSupplyChannel.Stub {

        @Override
        public void supplyChannel(IShareSupplyChannelCallBack shareSupplyChannelCallBack) throws RemoteException {
            ShareChannelProvider shareChannelProvider = new ShareChannelProvider();
            // Only channel names cross the binder. A null or empty channel list yields an empty
            // list, never null.
            ArrayList<ShareChannelInfo> arrayList = shareChannelProvider.getChannels(false);

            List<String> channelInfos = new ArrayList<String>();

            if (arrayList != null && arrayList.size() > 0) {
                for (ShareChannelInfo shareChannelInfo: arrayList) {
                    channelInfos.add(shareChannelInfo.getName());
                }
            }

            // With a null callback the channels are still fetched, but nothing is reported.
            if (shareSupplyChannelCallBack != null) {
                shareSupplyChannelCallBack.channelCallBack(channelInfos);
            }


        }
    }
}
