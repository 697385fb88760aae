package com.taobao.txp.new_msg.msginit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;

import com.daldafen.lite.core.base.business.task.ActivityTaskMgr;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.login4android.Login;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.kit.provider.DataSDKDependencyProvider;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IGroupInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IMessageInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IProfileInitAdapter;
import com.taobao.message.datasdk.kit.provider.init.adapter.IRelationInitAdapter;
import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.datasdk.kit.provider.relation.IRelationAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.RippleDBProvider;
import com.taobao.message.group_adapter.group_sdk_adapter.GroupAdapterImpl;
import com.taobao.message.group_adapter.sync_adapter.GroupInitAdapterImpl;
import com.taobao.message.im_adapter.ripple_adapter.conversation.ImRippleConversationAdapter;
import com.taobao.message.im_adapter.ripple_adapter.message.ImRippleMessageAdapter;
import com.taobao.message.im_adapter.sync_adapter.ImConversationInitAdapterImpl;
import com.taobao.message.im_adapter.sync_adapter.ImMessageInitAdapterImpl;
import com.taobao.message.init.DefaultRippleDBProvider;
import com.taobao.message.init.GlobalListenerDispatchImpl;
import com.taobao.message.init.IEventListener;
import com.taobao.message.init.IInitListener;
import com.taobao.message.init.MessageSyncFacadeWrapper;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.oldwangxin.ExpressionService;
import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.chatbiz.feature.multi.NavGoodsFeature;
import com.taobao.message.chatbiz.feature.multi.NavProfileFeature;
import com.taobao.message.chat.component.chat.ChatLayerActionBridge;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigService;
import com.taobao.message.chat.component.composeinput.dynamic.InputConfigManager;
import com.taobao.message.chat.message.MessageRegisterHelper;
import com.taobao.message.chat.message.text.spanclick.ChatSpanClickFeature;
import com.taobao.message.chat.precompile.MessageChatActionIndex;
import com.taobao.message.chat.precompile.MessageGroupChatExportCRegister;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.groupchat.interactive.InteractiveService;
import com.taobao.message.groupchat.interactive.impl.InteractiveProviderImpl;
import com.taobao.message.groupchat.interactive.message.GroupInterAdvMessageConverter;
import com.alibaba.mobileim.aop.custom.FileTransferCustomManager;
import com.taobao.message.chatbiz.filetransfer.FileTransferCustomServiceImpl;
import com.taobao.message.chat.precompile.MessageChatExportCRegister;
import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.unit.center.mdc.UnitCenterServiceV2;
import com.taobao.unit.center.sync.LayoutSyncManager;
import com.taobao.unit.center.sync.TemplateSyncManagerV2;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.layout.LayoutManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.expression.WVUCExpression;
import com.taobao.message.container.dynamic.layout.absolute.MDCAbsoluteLayout;
import com.taobao.message.container.dynamic.layout.flexbox.MDCFlexboxLayout;
import com.taobao.message.container.ui.adapter.precompile.MDCUIAdapterActionIndex;
import com.taobao.message.container.ui.adapter.precompile.MDCUIAdapterExportCRegister;
import com.taobao.message.container.ui.component.background.BackgroundActionBridge;
import com.taobao.message.container.ui.component.header.HeaderActionBridge;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.callback.CallBack1;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IAppBackGroundProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.provider.ICurrentActivityProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.SdkInitManager;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.login.ILoginListener;
import com.taobao.message.login.LoginReceiver;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.platform.service.DataSDKInitializer;
import com.taobao.message.platform.service.GlobalInitLifeCallbackDispatchAdapter;
import com.taobao.message.platform.service.impl.IMServiceExtImpl;
import com.taobao.message.platform.service.impl.IMServiceImpl;
import com.taobao.message.service.inter.DataSDKExtDependencyProvider;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.ui.layer.CategoryLayer;
import com.taobao.message.ui.layer.CategoryListLayer;
import com.taobao.message.ui.category.ComponentCategoryList;
import com.taobao.message.ui.search.WeexSearchLayer;
import com.taobao.message.official.NoticeFeatureSet;
import com.taobao.message.ui.precompile.OfficialExportCRegister;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.ui.biz.map.MapModule;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uibiz.mediaviewer.MediaViewerServiceImp;

import java.util.Collections;

/**
 * The messaging start of the app: init runs the code's own start (SdkInitManager) for the global
 * dependency once (environment from the app's context info, the app's login and background state,
 * the dispatch of login, init and event listeners, also under the older listener keys); initSdk
 * joins the logged-in account's "im_cc" (Taobao) Java data SDK, which the shell's session presenter
 * reads — the account under its identifier (the user id), the host login, the data SDK's services
 * and adapters, the account's sync and the data SDK's init — and then starts the account through
 * SdkInitManager (engine, channels, services, receiving, init state), once per account; unInit
 * ends both at logout.
 */
public class ImLauncher {
    private static final String TAG = "ImLauncher";
    private static final String CHANNEL = "im_cc";
    /** the Taobao account type of the im_cc channel */
    private static final String ACCOUNT_TYPE = "3";

    private static volatile boolean sGlobalInjected;
    private static volatile String sIdentifier;

    public static synchronized void init(Application application) {
        if (sGlobalInjected) {
            return;
        }
        IAppContextInfoService appInfo = ServiceManager.getService(IAppContextInfoService.class);
        GlobalConfigInfo config = new GlobalConfigInfo();
        config.setInitChannelTypeList(Collections.singletonList(CHANNEL));
        config.setAppKey(appInfo.getAppkey());
        config.setTtid(appInfo.getTTID());
        config.setEnvType(appInfo.getEnvironment());
        config.setSdkIsDebug(appInfo.isDebug());
        // the messaging calls go out through the app's own mtop session: no access key of their own
        config.setAmpConfig(new GlobalConfigInfo.MtopConfig(null, null));
        config.setAppBackGroundProvider(new IAppBackGroundProvider() {
            @Override
            public boolean isAppBackGround() {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(info);
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        });
        config.setAppLoginStateProvider(new IAppLoginStateProvider() {
            @Override
            public String getSid(String identifier) {
                return account().getSid();
            }

            @Override
            public void login(String identifier, boolean showLoginUI) {
                account().requetLogin(showLoginUI);
            }
        });
        // the code's own start: the global dependency, the sync service and the listener dispatch
        SdkInitManager.getInstance().injectGlobalDependency(application, config);
        // the older pages ask for the same dispatcher under the older listener keys
        GlobalListenerDispatchImpl listenerDispatch = (GlobalListenerDispatchImpl) GlobalContainer.getInstance()
                .get(com.taobao.message.launcher.IInitListener.class);
        GlobalContainer.getInstance().register(ILoginListener.class, listenerDispatch);
        GlobalContainer.getInstance().register(IInitListener.class, listenerDispatch);
        GlobalContainer.getInstance().register(IEventListener.class, listenerDispatch);
        // the messaging's own login receiver: at logout it logs the account's im_bc channel out
        LoginReceiver.registerLoginReceiver(application);
        // the screen in front, for the in-app notifications: the app's live screens
        GlobalContainer.getInstance().register(ICurrentActivityProvider.class, new ICurrentActivityProvider() {
            @Override
            public Activity getCurrentActivity() {
                return ActivityTaskMgr.getInstance().getTopActivity();
            }
        });
        registerContainerUI();
        sGlobalInjected = true;
    }

    /**
     * The message container's layers and components under the names the screens' page configs ask
     * for, as the newer start's UI initializer (ui/launcher/init/UIInitializer, through
     * ChatModule.injectDependencies) registers them: the MDC adapter's register (the common and fixed
     * layers, the navigation bar, background, weex, dynamic and triver components) with its action
     * index and bridges, the layout plugins and the expression engine; and the message center's
     * category, category list and search layers, which TBExportCService.register() binds (that register and the UI
     * initializer need the chat trees, not in the build) with the list component that
     * MessageUIExportCService.register() binds; the UI initializer's media picker, media viewer
     * and map module.
     */
    private static void registerContainerUI() {
        // the chat module's part of ChatModule.injectDependencies (ChatModule itself is not in the build), with the
        // chat component the chat layer looks up (preload-only, so not in the register) and the input's tool configuration
        // (ChatModule.initChatInputConfig)
        MessageChatExportCRegister.register();
        // the group chat module's register (GroupChatModule.injectDependencies; the module is not in the build)
        MessageGroupChatExportCRegister.register();
        // with its like and comment provider, which the like features call through InteractiveService, and the
        // converter that hands a message's like state to its row
        InteractiveService.getInstance().registerInteractiveImpl(new InteractiveProviderImpl());
        MessageViewConverter.addAdvConverter(new GroupInterAdvMessageConverter());
        ClassPool.instance().put(ChatComponent.NAME, ChatComponent.class);
        ActionManager.instance().registerComponentActionBridge("layer.message.chat.chat", new ChatLayerActionBridge());
        ActionManager.instance().addIndex(new MessageChatActionIndex());
        MessageRegisterHelper.registerDefault();
        DelayInitContainer.getInstance().register(ChatInputConfigService.class, new InputConfigManager());
        GlobalCustomFacade.getInstance().addChatExtension(new ChatSpanClickFeature());
        // the common set's goods and personal-card tools (chatbiz's CommonFeatureSet names them; the chat's set of that name
        // takes the chat extensions)
        GlobalCustomFacade.getInstance().addChatExtension(new NavGoodsFeature());
        GlobalCustomFacade.getInstance().addChatExtension(new NavProfileFeature());
        MDCUIAdapterExportCRegister.register();
        ActionManager.instance().addIndex(new MDCUIAdapterActionIndex());
        ActionManager.instance().registerComponentActionBridge("component.key.base.bg", new BackgroundActionBridge());
        ActionManager.instance().registerComponentActionBridge("component.key.base.naviBar", new HeaderActionBridge());
        ExpressionManager.instance().registerExpressionEngine("wvuc", WVUCExpression.class);
        LayoutManager.instance().registerLayoutPlugin("absolute", new MDCAbsoluteLayout());
        LayoutManager.instance().registerLayoutPlugin("flexbox", new MDCFlexboxLayout());
        // the open API's commands (UIInitializer's and MDCInitialize's call registration)
        CallManager.getInstance().registerDefault();
        ClassPool.instance().put("layer.message.category.category", CategoryLayer.class);
        ClassPool.instance().put(CategoryListLayer.NAME, CategoryListLayer.class);
        ClassPool.instance().put(ComponentCategoryList.NAME, ComponentCategoryList.class);
        ClassPool.instance().put(WeexSearchLayer.NAME, WeexSearchLayer.class);
        // the official account chat and the notice accounts' feed that the chat page's official configs name,
        // with the bottom menu and its feature, which the feed's extension set names
        OfficialExportCRegister.register();
        ComponentExtensionManager.instance().addExtension(new NoticeFeatureSet());
        // the message list that the feed asks for by name (the register only preloads it)
        ClassPool.instance().put(MessageFlowComponent.NAME, MessageFlowComponent.class);
        GlobalContainer.getInstance().register(MediaPicker.class, IMMediaPickService.getInstance());
        // the chat's picture rows and picture sending ask the delayed container for it (UIInitializer.initMediaPicker)
        DelayInitContainer.getInstance().register(MediaPicker.class, IMMediaPickService.getInstance());
        // the chat's picture and video rows open the viewer through it (UIInitializer.initMediaViewer)
        DelayInitContainer.getInstance().register(IMediaViewerService.class, MediaViewerServiceImp.getInstance());
        MapModule.injectDependencies();
        // the file transfer pages' online check, dialogs and page hooks (UIInitializer.initFileTransfer)
        FileTransferCustomManager.getInstance().registerFileTransferCustomService(new FileTransferCustomServiceImpl());
    }

    public static synchronized void initSdk() {
        IAccountService account = account();
        if (!sGlobalInjected || account == null || !account.checkLoginSessionValid()) {
            return;
        }
        final String userId = account.getUserId();
        final String identifier = TaoIdentifierProvider.getIdentifier(userId);
        if (identifier.equals(sIdentifier)) {
            return;
        }
        MessageLog.e(TAG, "initSdk " + identifier);
        TaoIdentifierProvider.setIdentifier(userId);
        com.taobao.message.init.provider.TaoIdentifierProvider.setIdentifier("", userId);
        String domain = AccountUtils.getPrefixFromAppId(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
        AccountContainer.getInstance().putAccount(identifier,
                new AccountProvider(account.getNick(), Long.parseLong(userId), Integer.parseInt(ACCOUNT_TYPE), domain));
        GlobalContainer.getInstance().register(ILoginStateAdapter.class, identifier, CHANNEL, new HostLoginStateAdapter());

        // the im_cc data SDK of the account, with the adapters CCMessageInitialize hands it; the relation
        // module keeps the account's relations locally (no relation init, relation or profile adapter is
        // handed in here, as no server answers them)
        DataSDKEntry.inject(identifier, CHANNEL, new DataSDKDependencyProvider() {
            @Override
            public RippleDBProvider getRippleDBProvider() {
                return new DefaultRippleDBProvider();
            }

            @Override
            public IConversationInitAdapter getConversationInitAdapter() {
                return new GlobalInitLifeCallbackDispatchAdapter(identifier, new ImConversationInitAdapterImpl(identifier, CHANNEL, userId, ACCOUNT_TYPE));
            }

            @Override
            public IGroupInitAdapter getGroupInitAdapter() {
                return new GlobalInitLifeCallbackDispatchAdapter(identifier, new GroupInitAdapterImpl(identifier, CHANNEL, userId, ACCOUNT_TYPE));
            }

            @Override
            public IMessageInitAdapter getMessageInitAdapter() {
                return new GlobalInitLifeCallbackDispatchAdapter(identifier, new ImMessageInitAdapterImpl(identifier, CHANNEL, userId, ACCOUNT_TYPE));
            }

            @Override
            public IRelationInitAdapter getRelationInitAdapter() {
                return null;
            }

            @Override
            public DataSDKService getDataSDKService() {
                return new IMServiceImpl(identifier, CHANNEL);
            }

            @Override
            public IRippleMessageAdapter getRippleMessageAdapter() {
                return new ImRippleMessageAdapter(identifier, CHANNEL, userId, ACCOUNT_TYPE);
            }

            @Override
            public IRippleConversationAdapter getRippleConversationAdater() {
                return new ImRippleConversationAdapter(identifier, CHANNEL, userId, ACCOUNT_TYPE);
            }

            @Override
            public IRelationAdapter getRelationAdapter() {
                return null;
            }

            @Override
            public IGroupAdapter getGroupAdapter() {
                return new GroupAdapterImpl(identifier, CHANNEL, userId, ACCOUNT_TYPE);
            }

            @Override
            public IProfileAdapter getProfileAdapter() {
                return null;
            }

            @Override
            public IProfileInitAdapter getProfileInitAdapter() {
                return null;
            }
        }, new DataSDKExtDependencyProvider() {
            @Override
            public DataSDKExtService getDataSDKExtService() {
                return new IMServiceExtImpl(identifier, CHANNEL);
            }
        }, true, true, true);
        // the account's sync, as the older start's initSync: sync SDK, the data SDK's sync handlers, reset check, first sync
        MessageSyncFacadeWrapper.initSync(identifier, Env.getApplication());
        DataSDKInitializer.getDataSDKInitializer(identifier, CHANNEL).inject();
        if (!MessageSyncFacade.getInstance().useCrossPlatformSDK()) {
            MessageSyncFacade.getInstance().checkSyncSDKReset(identifier);
        }
        // the newer start's one-time reset of the sync data (SdkInitManager.initSDK asks again, then it does nothing)
        // goes before the account's rebase: run during it, it failed the sync state the rebase had set, so the
        // account's first sync was dropped and the rebase's next sync fell in the sync's one-second gate
        NewMessageSyncInit.checkSyncSDKReset(identifier);
        MessageSyncFacadeWrapper.startSync();
        DataSDKEntry.init(identifier, CHANNEL, null);
        // the unit center and the template sync (layouts, naming and data of template messages), as ChatModule.delayInit's
        // initLayoutSync, initUnitCenter and initTemplateSync register them once
        if (DelayInitContainer.getInstance().getWithoutInit(ILayoutSyncService.class) == null) {
            DelayInitContainer.getInstance().register(ILayoutSyncService.class, LayoutSyncManager.getInstance());
        }
        if (DelayInitContainer.getInstance().getWithoutInit(IUnitCenterService.class) == null) {
            DelayInitContainer.getInstance().register(IUnitCenterService.class, UnitCenterServiceV2.getInstance());
            UnitCenterServiceV2.getInstance().setUnitCenterOrangeConfig((String key, String defaultValue) -> {
                return ConfigCenterManager.getBusinessConfig(key, defaultValue);
            });
        }
        if (DelayInitContainer.getInstance().getWithoutInit(ITemplateSyncService.class) == null) {
            DelayInitContainer.getInstance().register(ITemplateSyncService.class, TemplateSyncManagerV2.Companion.getInstance());
        }
        // the account's expressions (panel, store, custom expressions), as the newer start's ChatModule.initExpression
        // registers them for im_cc
        ExpressionService expressionService = new ExpressionService(identifier, CHANNEL);
        expressionService.init();
        DelayInitContainer.getInstance().register(IExpressionService.class, identifier, CHANNEL, expressionService);
        sIdentifier = identifier;
        // the code's own start of the account: engine, channels, services, receiving, init state
        SdkInitManager.getInstance().initSDK(new UserParam(userId, account.getNick(), ACCOUNT_TYPE));
    }

    /** the account logged out: its messaging is forgotten, the next login joins again */
    public static synchronized void unInit() {
        MessageLog.e(TAG, "unInit " + sIdentifier);
        if (sIdentifier != null) {
            SdkInitManager.getInstance().unInit(sIdentifier);
            MessageSyncFacade.getInstance().unInit(sIdentifier);
        }
        sIdentifier = null;
        TaoIdentifierProvider.setIdentifier(null);
        com.taobao.message.init.provider.TaoIdentifierProvider.setIdentifier("", null);
        IInitListener initListener = GlobalContainer.getInstance().get(IInitListener.class);
        if (initListener != null) {
            initListener.setInitStatus(IInitListener.NONE);
        }
    }

    private static IAccountService account() {
        return ServiceManager.getService(IAccountService.class);
    }

    /** the app's login, as the data SDK asks the host */
    private static class HostLoginStateAdapter implements ILoginStateAdapter {
        @Override
        public boolean isLogin(String identifier, String type) {
            return account().checkLoginSessionValid() && identifier.equals(TaoIdentifierProvider.getIdentifier(account().getUserId()));
        }

        @Override
        public void applyToken(CallBack1 callback) {
            String token = Login.getLoginToken();
            if (token == null) {
                callback.onFail("-1", "not logged in");
            } else {
                callback.onSucess(token);
            }
        }

        @Override
        public String getSid() {
            return account().getSid();
        }

        @Override
        public void login(boolean notifyLogout) {
            account().requetLogin(true);
        }
    }
}
