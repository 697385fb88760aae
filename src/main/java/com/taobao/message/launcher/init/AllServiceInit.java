/*
 * Builds and registers the combined "all" conversation service for one account identifier across
 * the given channel types. The "im_dingtalk" type is filtered out, and an AmpChainExecutor and
 * AllConversationServiceImpl are built over the remaining types. The per-identifier
 * ConversationCacheManager then gets a local-conversation check and subscribes to the new
 * service's events. The method ends by registering a view-map facade, configuring the executor
 * chain with the account, and registering the same impl under a second interface.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.inter.impl.all.AllConversationServiceImpl;
import com.taobao.message.datasdk.facade.inter.impl.all.AmpChainExecutor;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationViewMapServiceFacadeImpl;
import com.taobao.message.datasdk.facade.inter.impl.all.IAllConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ICheckConversation;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.login.AppLoginStateProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;

public class AllServiceInit {

  public static void init(final String identifier, List<String> types) {
    // The login state provider is registered under "im_cc" whatever the types list holds, so the
    // "all" service always has a cc provider available.
    GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, "im_cc", new AppLoginStateProviderImpl(identifier, "im_cc"));
    List<String> newtypes = new ArrayList<>();
    // Only exact "im_dingtalk" entries are dropped, in the original order; for example
    // ["im_cc","im_dingtalk","im_bc"] becomes ["im_cc","im_bc"]. A null types list throws here.
    for (String type : types) {
      if (!TextUtils.equals(type, "im_dingtalk")) {
        newtypes.add(type);
      }
    }

    // The executor identifies itself with this account identifier and the fixed type "all",
    // matching the key the impl is registered under.
    AmpChainExecutor executor = new AmpChainExecutor(new IdentifierSupport() {
      @Override
      public String getIdentifier() {
        return identifier;
      }
      @Override
      public String getType() {
        return "all";
      }
    }, newtypes);
    final AllConversationServiceImpl impl = new AllConversationServiceImpl(identifier, "all", executor, newtypes);
    ConversationCacheManager.getInstance(identifier).setICheckConversationCallBack(new ICheckConversation() {
      @Override
      public boolean useLocalConversation(ConversationIdentifier conversationIdentifier) {
        // A null identifier or empty bizType means no local conversation. For entity type "U", a
        // bizType such as 11500 defers to the Env switch, while 10000 or 12000 returns true. A
        // non-numeric bizType on a "U" entity makes parseInt throw NumberFormatException.
        if (conversationIdentifier != null && !TextUtils.isEmpty(conversationIdentifier.getBizType())) {
          // user conversations with bizType in [11000, 12000) follow the local-conversation switch
          if (TextUtils.equals(conversationIdentifier.getEntityType(), "U")) {
            int bizType = Integer.parseInt(conversationIdentifier.getBizType());
            if (bizType >= 11000 && bizType < 12000) {
              return Env.isUseLocalConversation();
            }
          }
          return true;
        } else {
          return false;
        }

      }
    });
    impl.addEventListener(ConversationCacheManager.getInstance(identifier));
    GlobalContainer.getInstance().register(IConversationServiceFacade.class, identifier, "all",
        impl);
    // Finds the "im_dingtalk" facade only if it was registered before this call, so the cache
    // receives those conversation events only when that channel initialized first.
    IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, "im_dingtalk");
    if (dataSDKServiceFacade != null) {
      dataSDKServiceFacade.getConversationService().addEventListener(ConversationCacheManager.getInstance(identifier));//兼容钉钉
    }
    ConversationViewMapServiceFacadeImpl facade = new ConversationViewMapServiceFacadeImpl(identifier);
    facade.addConversationServiceListener("all");
    GlobalContainer.getInstance().register(IConversationViewMapServiceFacde.class, identifier, "", facade);
    // Runs after all registrations, so the chain is configured once the services it may look up
    // are present in the container.
    executor.configChain(AccountContainer.getInstance().getAccount(identifier));
    // The same impl instance is exposed under both IConversationServiceFacade and
    // IAllConversationServiceFacade with key "all".
    GlobalContainer.getInstance().register(IAllConversationServiceFacade.class, identifier, "all", impl);
  }
}
