/*
 * Sets up the UI-side messaging services for one account identifier once the SDK has injected its
 * services, and tears down the notification part on uninit. onSDKServiceInjectAfter runs in a
 * fixed order. It logs in notifications if they are enabled, runs the cross-business UI init, then
 * the CC, BC and IMBA channel steps, and finally sets up the global config domains when enabled.
 * onUnInit reverses only the notification step and clears resource processors. One
 * NotifyEventListener instance is shared by both callbacks and by every identifier passed in.
 */
package com.taobao.message.ui.launcher.provider;

import com.taobao.message.biz.impl.ShareMessageServiceImpl;
import com.taobao.message.biz.share.ShareMessageService;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploaderService;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuMapping;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.datasdk.facade.openpoint.IInitProgressOpenPoint;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.message.ui.biz.videochat.impl.NewVideoVoiceChatMsgRemoteAPIImpl;
import com.taobao.message.ui.biz.videochat.service.IVideoVoiceChatMsgRemoteAPI;
import com.taobao.message.ui.launcher.init.UIInitializer;
import com.taobao.message.ui.launcher.notify.NotifyEventListener;
import com.taobao.message.uikit.util.UIEnv;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigHost;
import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigOpenPoint;

import java.util.Arrays;

public class IInitProgressOpenPointImpl implements IInitProgressOpenPoint {

    private static final String TAG = "IInitProgressOpenPointImpl";

  /**
   * Created once per instance, so the same listener gets onLogin and the matching onLoginOut.
   */
  private NotifyEventListener mNotifyEventListener = new NotifyEventListener();

    /**
   * 初始化BC相关，里面包含视频通话
   */
    private void initBcBiz(String identifier) {
        // The hook is registered under this identifier with the "im_bc" key, so it sits beside the
        // CC hook rather than replacing it.
        if (ChannelHelper.getInstance().isInitBc()) {
            GlobalContainer.getInstance().register(IDataProviderHook.class, identifier, "im_bc", new DataProviderHook(identifier));
            // Any Throwable from building or registering the video/voice chat API is printed and
            // swallowed, so IMUploaderService.init still runs.
            try {
                GlobalContainer.getInstance().register(IVideoVoiceChatMsgRemoteAPI.class,
                        new NewVideoVoiceChatMsgRemoteAPIImpl());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            IMUploaderService.init();
        }

    }

  /**
   * 初始化CC
   */
    private void initCCBiz(String identifier) {
      if (ChannelHelper.getInstance().isInitCc()) {
          // Same identifier as the BC hook but keyed "im_cc", so both channels can hold a hook at
          // once.
          GlobalContainer.getInstance().register(IDataProviderHook.class, identifier, "im_cc", new MsgCompatConvertFeatureProviderHook());
          // A failure here is printed and not rethrown, so the BC step still runs afterwards.
          try {
              GlobalContainer.getInstance().register(ShareMessageService.class, new ShareMessageServiceImpl(identifier, "im_cc"));
          } catch (Throwable throwable) {
              throwable.printStackTrace();
          }
      }
    }

    /**
     * 初始化IMBA
     */
    private void initImbaBiz(String identifier) {
        ChannelHelper.getInstance().isInitImba();
    }
    @Override
    public void onSDKServiceInjectAfter(String identifier) {
        MessageLog.e(TAG, "  onSDKServiceInjectAfter  ");
      /**
       * 注册通知service
       */
      if (UIEnv.isOpenNotification()) {
        mNotifyEventListener.onLogin(identifier);
      }
      /**
       * 跨业务处理类UIInitializer.java,在此注册
       */
      UIInitializer.initialize(identifier);

       // Each channel step checks its own ChannelHelper flag, so either, both or neither may
       // register.
       initCCBiz(identifier);
      initBcBiz(identifier);
      initImbaBiz(identifier);
      if (MessageMenuMapping.useGlobalConfig()) {
          // The manager is given a host, whose open point is null, before its config part is asked
          // to set up domains.
          ConfigMgr.getGlobalConfigMgr().initConfigMgr(new IConfigHost() {
              @Override
              public IConfigOpenPoint getConfigOpenPoint() {
                  return null;
              }
          });
          // Sets up the "templateInstance" and "template" domains and passes null for the other
          // two arguments.
          ConfigMgr.getGlobalConfigMgr().getConfigBiz().initDomain(Arrays.asList("templateInstance" , "template"), null, null);
      }
    }

    @Override
    public void onUnInit(String identifier) {
        MessageLog.e(TAG, "  onUnInit  ");
      /**
       * 反注册service
       */
      if (UIEnv.isOpenNotification()) {
        mNotifyEventListener.onLoginOut(identifier);
      }
      // Runs whether or not notifications are enabled.
      MessageResProcessorManager.getInstance().clearProcessor();
    }
}
