/*
 * Static entry points for the messaging SDK: globalInit injects the dependency provider, registers
 * one shared listener dispatcher and passes the application to sync and utility code; initSDk
 * hands an init provider to SdkInitManager; unInitSDK tears down each SDK its provider flags as
 * enabled.
 */
package com.taobao.message.init.external;

import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.account.bc.login.WWLoginServiceManager;
import com.taobao.message.init.DefaultSyncOpenPointProvider;
import com.taobao.message.init.GlobalListenerDispatchImpl;
import com.taobao.message.init.IEventListener;
import com.taobao.message.init.IInitListener;
import com.taobao.message.init.SdkInitManager;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.login.ILoginListener;
import com.taobao.message.sync_sdk.MessageSyncFacade;

/**
 * 暴露给消息开发使用SDK暴露
 */
public class SDKInitializer {
  /**
   * 初始化全局dependency
   */
  public static void globalInit(DependencyProvider dependencyProvider){
    // A null provider is rejected with a RuntimeException before anything is injected or
    // registered.
    if (null == dependencyProvider){
      throw new RuntimeException(" DependencyProvider is not null ");
    }
    DependencyManager.injectDependency(dependencyProvider);
    // One dispatcher instance is registered under all three listener interfaces, so login, init
    // and event lookups in GlobalContainer return the same object.
    GlobalListenerDispatchImpl globalListenerDispatch = new GlobalListenerDispatchImpl();
    GlobalContainer.getInstance().register(ILoginListener.class,globalListenerDispatch);
    GlobalContainer.getInstance().register(IInitListener.class,globalListenerDispatch);
    GlobalContainer.getInstance().register(IEventListener.class,globalListenerDispatch);
    MessageSyncFacade.getInstance().setSyncOpenPointProvider(new DefaultSyncOpenPointProvider(dependencyProvider.getEnvParamsProvider().getApplication()));
    SysUtil.setApplication(dependencyProvider.getEnvParamsProvider().getApplication());
  }

  public static void initSDk(ISDKInitProvider provider){
    // Calls where Env.isMainProgress() is false return at once, so no SdkInitManager is created.
    if (!Env.isMainProgress()){
      return;
    }
    SdkInitManager sdkInitManager = new SdkInitManager(provider);
    sdkInitManager.init();
  }

  public static void unInitSDK(ISDKInitProvider provider){
    // Unlike globalInit, a null provider here makes the call a no-op instead of throwing.
    if (null == provider){
      return;
    }
    // The flags are checked independently, so one call can log out several SDKs, each keyed by the
    // same TaoIdentifierProvider identifier.
    if (provider.isInitBcSdk()){
      WWLoginServiceManager.getInstance(TaoIdentifierProvider.getIdentifier(), "im_bc").logout();
    }
    if (provider.isInitDTalkSdk()){
      SdkInitManager.logoutDingTalk(TaoIdentifierProvider.getIdentifier());
    }
    // Imba and CC share one MessageSyncFacade teardown, so it runs once when either flag or both
    // are set.
    if (provider.isInitImbaSdk()|| provider.isInitCCSdk()){
      MessageSyncFacade.getInstance().unInit(TaoIdentifierProvider.getIdentifier());
    }
  }
}
