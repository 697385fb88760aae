/*
 * Sets up the "bc" style channel for one identifier. initService runs the base profile setup, then
 * the legacy YWSDk settings, then builds and registers a data SDK facade. It injects open points
 * and registers casc, login, event and bypass services in the GlobalContainer. unInit tears down
 * the facade and the message, profile and login managers, and it requires initService to have
 * registered the facade first.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.init.YWSDk;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.NewCascRequestManager;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.init.dependency.BcNewOpenPointImpl;
import com.taobao.message.launcher.login.BcPaasLoginServiceImpl;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.launcher.provider.BcEventServiceImpl;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

public class BCNewChannelInitialize extends BaseNewChannelInitialize {

  private static final String TAG = "BCNewChannelInitialize";

  public BCNewChannelInitialize(String identifier, String type) {
    super(identifier, type);
  }



  /**
   * The super call must come first so ProfileMgr is initialized before the facade and open points
   * that may use it.
   */
  @Override
  public void initService(){
    super.initService();
    //OldYWSdk初始化
    initOldYw();



    //初始化SDKServiceFacade
    IDataSDKLifecycle wukongDataSDKServiceFacade = new AMPDataSDKServiceFacade(identifier, this.channelType);
    // init() runs before registration, so any lookup of the facade from the container gets an
    // already initialized instance.
    wukongDataSDKServiceFacade.init();
    GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, this.channelType, wukongDataSDKServiceFacade);

    BcNewOpenPointImpl amsOpenPoint = new BcNewOpenPointImpl(identifier, this.channelType);
    amsOpenPoint.inject();

    //初始化casc
    GlobalContainer.getInstance().register(CascProtocolService.class, new NewCascRequestManager());

    // One BcPaasLoginServiceImpl instance serves as both ILoginService and
    // IChannelLoginStateProvider for this identifier and channel.
    BcPaasLoginServiceImpl bcPaaslogin= new BcPaasLoginServiceImpl(identifier, channelType);
    GlobalContainer.getInstance().register(ILoginService.class, identifier, this.channelType, bcPaaslogin);
    GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, this.channelType, bcPaaslogin);
    //初始化BCEventService
    GlobalContainer.getInstance().register(BcEventService.class, new BcEventServiceImpl());

    //初始化分流代码
    GlobalContainer.getInstance().register(IByPassService.class, identifier, channelType, NewByPassImpl.getInstance(identifier, channelType));
  }

  @Override
  public void unInit(){
    // Logged at error level so teardown is visible in logs whatever the log threshold.
    MessageLog.e(TAG, "unInit " + identifier + " " + channelType);
    // Throws NullPointerException if no facade was registered for this identifier and channel, so
    // unInit must follow initService.
    GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType).unInit();
    // Message and profile managers are released under the literal "im_bc", while LoginMgr uses
    // channelType. These only match when the channel was created with "im_bc".
    MessageMgr.getInstance(identifier, "im_bc").unInitMessageMgr();
    ProfileMgr.getInstance(identifier, "im_bc").unInitProfileMgr();
    LoginMgr.getInstance(identifier, channelType).unInitLoginMgr();
  }

  /**
   * Left empty, so this channel starts no message sync from here, unlike the cc channel.
   */
  @Override
  public void startReceiveMessage() {
  }

  /**
   * The HTTP channel key comes from the channel type, while the IM version and SysUtil app key
   * come from the global env params provider.
   */
  private void initOldYw() {
    YWSDk.initHttpChannelManager(Env.getAppKey(channelType));
    YWSDk.initIMVersion(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
    SysUtil.setAppKey(ConfigManager.getInstance().getEnvParamsProvider().getYwAppKey());
  }

}
