/*
 * Sets up the "im_dingtalk" channel for one identifier without extending the base initializer, so
 * no profile open point is wired here. initService first sets a static converter field and
 * installs a Wukong init listener. It then registers the ACCS service, the DTalk data SDK facade
 * and profile, a view-map cache, a message view-map open point, and one login service under two
 * interfaces. unInit only releases the ProfileMgr.
 */
package com.taobao.message.launcher.init;

import com.taobao.accs.ACCSManager;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.adapter.imsg.impl.ProfileInit;
import com.taobao.message.biz.viewmap.ImDTalkNewConversationViewMapDataCache;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.DTalkMessageViewMap;
import com.taobao.message.init.DTalkDataSDKServiceFacade;
import com.taobao.message.init.IWukongInitListener;
import com.taobao.message.init.WuKongAccessor;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.login.DTalkLoginServiceImpl;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.platform.service.conversation.NewDTalkConversationServiceFacade;
import com.taobao.message.platform.service.converter.WKNewConversationConverter;
import com.taobao.message.platform.service.message.NewIMDTalkMessageServiceImpl;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

public class DTalkNewChannelInitialize implements MessageChannelInitializer {

  private static final String TAG = "DTalkChannelInitialize";
  private String identifier;
  private String channelType;

  public DTalkNewChannelInitialize(String identifier, String channelType) {
    this.identifier = identifier;
    this.channelType = channelType;
  }

  /**
   * The literal "im_dingtalk" is used for the facade, the registry key and the profile, not the
   * channelType field. AllServiceInit looks the facade up under this same key.
   */
  private static void initDTalkService(String identifier) {
    //ACCS
    ACCSManager.registerSerivce(Env.getApplication(), "taobao-dingtalk",
        "com.selrovel.protocol.android.LwpAccsService");
    //DataSDKServiceFacade
    String userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
    DTalkDataSDKServiceFacade facade = new DTalkDataSDKServiceFacade(identifier, "im_dingtalk");
    GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, "im_dingtalk", facade);

    //ProfileMgr
    ProfileInit.init(identifier, "im_dingtalk", userId);
  }

  @Override
  public void initService() {
    // This is a static field, so it is shared by every converter use and the last initialize call
    // wins.
    WKNewConversationConverter.channelType = "im_dingtalk";


    // The listener is set before the services are created, so a later successful init can attach
    // listeners. Both lookups are null-checked because the message service and conversation facade
    // may not be registered when the callback fires.
    WuKongAccessor.setIWukongInitListener(new IWukongInitListener() {
      @Override
      public void onInitSuccess() {
        MessageLog.e(TAG, "onInitSuccess ");
        NewIMDTalkMessageServiceImpl impl =  GlobalContainer.getInstance()
            .get(NewIMDTalkMessageServiceImpl.class, identifier, channelType);
        if (impl != null) {
          impl.addDTalkListeners();
        }
        NewDTalkConversationServiceFacade facade = GlobalContainer.getInstance()
            .get(NewDTalkConversationServiceFacade.class, identifier, channelType);
        if (facade != null) {
          facade.addDTalkListeners();
        }
      }
    });
    /**
     * 兼容钉钉
     */

    initDTalkService(identifier);

    GlobalContainer.getInstance().register(ImDTalkNewConversationViewMapDataCache.class, identifier, channelType, new ImDTalkNewConversationViewMapDataCache(identifier, channelType));

    IMessageViewMapOpenPoint iMessageViewMapOpenPoint = new DTalkMessageViewMap(identifier, channelType);
    GlobalContainer.getInstance().register(IMessageViewMapOpenPoint.class, identifier, channelType, iMessageViewMapOpenPoint);


    // One instance backs both ILoginService and IChannelLoginStateProvider under this channel
    // type.
    DTalkLoginServiceImpl dTalkLoginService = new DTalkLoginServiceImpl(identifier, channelType);
    GlobalContainer.getInstance().register(ILoginService.class, identifier, this.channelType, dTalkLoginService);
    GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, this.channelType, dTalkLoginService);
  }

  @Override
  public void unInit() {
    // Only ProfileMgr is released here. The facade, cache and login services stay registered in
    // the container.
    ProfileMgr.getInstance(identifier, "im_dingtalk").unInitProfileMgr();
  }

  @Override
  public void startReceiveMessage() {

  }

}
