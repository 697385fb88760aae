package com.taobao.message.launcher.api;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;

/**
 * The message SDK's entry for an account and channel: its data services and its login service, as
 * the channel's start registered them.
 */
public class MsgSdkAPI {

    private static final MsgSdkAPI INSTANCE = new MsgSdkAPI();

    public static MsgSdkAPI getInstance() {
        return INSTANCE;
    }

    public IDataSDKServiceFacade getDataService(String identifier, String type) {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type);
    }

    public ILoginService getLoginService(String identifier, String type) {
        return GlobalContainer.getInstance().get(ILoginService.class, identifier, type);
    }
}
