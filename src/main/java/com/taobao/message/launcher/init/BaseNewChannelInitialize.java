/*
 * Base channel initializer that stores the identifier and channel type and initializes ProfileMgr
 * in initService. It wraps the first registered profile customer open point when one exists and
 * passes null otherwise. Its startReceiveMessage and unInit do nothing, so subclasses override
 * them and call super.initService first.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IProfileCustomerOpenSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.impl.ProfileOpenPointWapImpl;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

import java.util.List;

public class BaseNewChannelInitialize implements MessageChannelInitializer {

    protected String channelType;
    protected String identifier;

    public BaseNewChannelInitialize(String identifier, String channelType) {
        this.channelType = channelType;
        this.identifier = identifier;
    }

    @Override
    public void initService(){
        // A non-null list is expected to hold at least one point, and only the first one is used.
        // Null falls through to initProfileMgr(null).
        List<IBaseSdkPoint> pointList = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, channelType, IProfileCustomerOpenSdkPoint.class);
        if (pointList != null) {
            ProfileOpenPointWapImpl profileService = new ProfileOpenPointWapImpl((IProfileCustomerOpenSdkPoint)pointList.get(0));
            ProfileMgr.getInstance(identifier, channelType).initProfileMgr(profileService);
        }else{
            ProfileMgr.getInstance(identifier, channelType).initProfileMgr(null);
        }
    }

    @Override
    public void startReceiveMessage() {

    }

    @Override
    public void unInit() {

    }

}
