/*
 * Static set-up point for the chat module, which registers services, action bridges, layout
 * plugins and message processors into shared containers. injectDependencies must run first: it
 * stores the config that initModule checks, throwing if it is absent, and it wires the action,
 * expression and layout managers. delayInit and its helpers register lazily created services in
 * DelayInitContainer, and most of them first check for an existing entry so repeated calls keep
 * the first instance. The facade getters create their instances on first use under the class lock,
 * while preloadMessageRes registers a data provider and the resource processors for one
 * identifier.
 */
package com.taobao.message.chat;

import com.taobao.message.chat.api.ICategoryFacade;
import com.taobao.message.chat.api.INotifacationFacade;
import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.chat.component.chat.ChatLayerActionBridge;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigService;
import com.taobao.message.chat.component.composeinput.dynamic.InputConfigManager;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.oldcompat.DingdingExpressionService;
import com.taobao.message.chat.component.expression.oldcompat.ImbaExpressionService;
import com.taobao.message.chat.component.expression.oldwangxin.ExpressionService;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.dp.IMessageDpProvider;
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadProvider;
import com.taobao.message.chat.component.messageflow.menuitem.report.ReportMenuPlugin;
import com.taobao.message.chat.component.messageflow.preload.MessageDpProviderManager;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.chat.component.messageflow.preload.processor.HeadDecorateMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.HeadMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.MessageReadUnreadProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.MessageViewPreInflateProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.MsgSenderRelationProcessor;
import com.taobao.message.chat.config.BCMessageViewConfigAdapter;
import com.taobao.message.chat.config.CCMessageViewConfigAdapter;
import com.taobao.message.chat.config.DTalkMessageViewConfigAdapter;
import com.taobao.message.chat.config.MessageViewConfigAdapter;
import com.taobao.message.chat.facade.CategoryFacadeImpl;
import com.taobao.message.chat.facade.CategoryManager;
import com.taobao.message.chat.facade.ChatInitConfigInfo;
import com.taobao.message.chat.facade.NotifacationFacadeImpl;
import com.taobao.message.chat.message.MessageRegisterHelper;
import com.taobao.message.chat.message.image.ImageAndVideoMessageResProcessor;
import com.taobao.message.chat.message.text.spanclick.ChatSpanClickFeature;
import com.taobao.message.chat.message.video.protocal.IVideoService;
import com.taobao.message.chat.precompile.MessageChatActionIndex;
import com.taobao.message.chat.precompile.MessageChatExportCRegister;
import com.taobao.message.container.annotation.annotaion.ModuleTag;
import com.taobao.message.container.common.action.ActionManager;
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
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.StringUtils;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.unit.center.mdc.UnitCenterServiceV2;
import com.taobao.unit.center.sync.LayoutSyncManager;
import com.taobao.unit.center.sync.TemplateSyncManagerV2;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

@ModuleTag(name = "com.taobao.message.chat.precompile.MessageChat")
public class ChatModule {

    /**
     * Set only by injectDependencies; initModule reads it and throws when it is still null.
     */
    private static ChatInitConfigInfo sConfig;

    @Deprecated
    public static void delayInit(String identifier){

        // Registers the layout sync, unit center, template sync and input config services, then
        // offers all four expression account types; initExpression registers a service only for
        // the type passed, so each of these four calls adds at most one service.
        initLayoutSync();

        initUnitCenter();

        initTemplateSync();

        initChatInputConfig();

        //表情初始化
        initExpression(identifier, "im_cc");
        initExpression(identifier, "im_bc");
        initExpression(identifier, "imba");
        initExpression(identifier, "im_dingtalk");
    }

    public static ICategoryFacade getCategoryFacade(String accountType){
        // Check and register run under the class lock so that concurrent callers of this method
        // create at most one CategoryFacadeImpl per account type; the final get runs outside the
        // lock and returns whatever is registered under the account type with the "all" tag.
        synchronized (ChatModule.class){
            if(GlobalContainer.getInstance().get(ICategoryFacade.class, accountType, "all") == null){
                GlobalContainer.getInstance().register(ICategoryFacade.class, accountType, "all", new CategoryFacadeImpl(accountType));
            }
        }
        return GlobalContainer.getInstance().get(ICategoryFacade.class, accountType, "all");
    }

    public static INotifacationFacade getNotifacationFacade(String accountType){
        synchronized (ChatModule.class){
            // Registered once with no key, so every caller gets the same NotifacationFacadeImpl
            // whatever account type it passes.
            if(GlobalContainer.getInstance().get(INotifacationFacade.class) == null){
                GlobalContainer.getInstance().register(INotifacationFacade.class, new NotifacationFacadeImpl());
            }
        }
        return GlobalContainer.getInstance().get(INotifacationFacade.class);
    }

    @Deprecated
    public static void initChatInputConfig() {

        // No existing-entry check is made here, unlike the other delayed init methods, so each
        // call registers a new InputConfigManager.
        DelayInitContainer.getInstance().register(ChatInputConfigService.class, new InputConfigManager());

    }
    @Deprecated
    public static void initExpression(String identifier, String accountType){

        // Each branch needs three things: its channel enabled in ChannelHelper, no service yet
        // registered for this identifier and type, and accountType equal to that branch's type. An
        // unrecognised type or a disabled channel registers nothing.
        if(ChannelHelper.getInstance().isInitDingTalk() && DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, identifier, "im_dingtalk") == null &&
                StringUtils.equals("im_dingtalk", accountType)){
            // This branch registers its service without calling init(), unlike the other three
            // branches.
            DelayInitContainer.getInstance().register(IExpressionService.class, identifier, "im_dingtalk", new DingdingExpressionService());
        }else if(ChannelHelper.getInstance().isInitBc() && DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, identifier, "im_bc") == null &&
                StringUtils.equals("im_bc", accountType)){
            // This anonymous subclass makes loadOldBCExpression return true for the im_bc type;
            // the im_cc branch uses the plain ExpressionService.
            ExpressionService expressionService = new ExpressionService(identifier, "im_bc"){
                @Override
                protected boolean loadOldBCExpression() {
                    return true;
                }
            };
            // init() is called before register, so the stored instance has already been
            // initialised.
            expressionService.init();
            DelayInitContainer.getInstance().register(IExpressionService.class, identifier, "im_bc", expressionService);
        }else if(ChannelHelper.getInstance().isInitCc() && DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, identifier, "im_cc") == null &&
                StringUtils.equals("im_cc", accountType)){
            ExpressionService expressionService = new ExpressionService(identifier, "im_cc");
            expressionService.init();
            DelayInitContainer.getInstance().register(IExpressionService.class, identifier, "im_cc", expressionService);
        }else if(ChannelHelper.getInstance().isInitImba() && DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, identifier, "imba") == null &&
                StringUtils.equals("imba", accountType)){
            ImbaExpressionService expressionService = new ImbaExpressionService(identifier);
            expressionService.init();
            DelayInitContainer.getInstance().register(IExpressionService.class, identifier, "imba", expressionService);
        }

    }

    @Deprecated
    public static void initLayoutSync(){

        // Returns early when a layout sync service is already present, so repeated calls keep the
        // first registered singleton.
        if(DelayInitContainer.getInstance().getWithoutInit(ILayoutSyncService.class) != null){
            return;
        }

        DelayInitContainer.getInstance().register(ILayoutSyncService.class, LayoutSyncManager.Companion.getInstance());
    }

    @Deprecated
    public static void initModule(String identifier){

        if(sConfig == null){
            // Reached when initModule runs before injectDependencies.
            throw new RuntimeException("please check ChatInitConfigInfo.injectDependencies.");
        }

        // The category tree is built only when the injected config enables it, but the view config
        // adapters are registered in every case.
        if(sConfig.isEnableCategory()){
            CategoryManager.getInstance().initTree(identifier);
        }
        initViewConfig(identifier);
    }

    public static void injectDependencies(ChatInitConfigInfo config){

        // Stored before any registration so that a later initModule passes its null check.
        sConfig = config;

        // Registers the precompiled exports, maps the report menu item key to ReportMenuPlugin in
        // ClassPool, and binds the chat layer's action bridge under its component name.
        MessageChatExportCRegister.register();
        ClassPool.instance().put("component.message.menuitem.report", ReportMenuPlugin.class);
        ActionManager.instance().registerComponentActionBridge("layer.message.chat.chat", new ChatLayerActionBridge());

        MDCUIAdapterExportCRegister.register();

        // Action indexes from this module and the UI adapter are added, then the background and
        // navigation bar bridges are bound to their component keys.
        ActionManager.instance().addIndex(new MessageChatActionIndex());
        ActionManager.instance().addIndex(new MDCUIAdapterActionIndex());
        ActionManager.instance().registerComponentActionBridge("component.key.base.bg", new BackgroundActionBridge());
        ActionManager.instance().registerComponentActionBridge("component.key.base.naviBar", new HeaderActionBridge());


        // The expression engine and both layout plugins are registered under the names that
        // dynamic layouts refer to: "wvuc", "absolute" and "flexbox".
        ExpressionManager.instance().registerExpressionEngine("wvuc", WVUCExpression.class);
        LayoutManager.instance().registerLayoutPlugin("absolute", new MDCAbsoluteLayout());
        LayoutManager.instance().registerLayoutPlugin("flexbox", new MDCFlexboxLayout());

        // Default message types are registered here, and the span click feature is added as a chat
        // extension through the global custom facade.
        MessageRegisterHelper.registerDefault();

        GlobalCustomFacade.getInstance().addChatExtension(new ChatSpanClickFeature() );
    }

    @Deprecated
    public static void initShortVideo(String identifier, String accountType){

        // Only the im_bc type gets a video service, and only once per identifier; for any other
        // type this method does nothing.
        if(DelayInitContainer.getInstance().getWithoutInit(IVideoService.class, identifier, "im_bc") == null && StringUtils.equals("im_bc", accountType)) {

            IVideoService service = new IVideoService() {
                @Override
                public String getScene(String identifier, String type) {
                    return "tb_message_bc";
                }
            };

            DelayInitContainer.getInstance().register(IVideoService.class, identifier, "im_bc", service);
        }

    }

    @Deprecated
    public static void initTemplateSync(){

        // Same guard as initLayoutSync: an existing template sync service is kept and the
        // singleton is not registered again.
        if(DelayInitContainer.getInstance().getWithoutInit(ITemplateSyncService.class) != null){
            return;
        }

        DelayInitContainer.getInstance().register(ITemplateSyncService.class, TemplateSyncManagerV2.Companion.getInstance());

    }

    @Deprecated
    public static void initUnitCenter(){

        // The early return also stops the config callback below from being set again on later
        // calls.
        if(DelayInitContainer.getInstance().getWithoutInit(IUnitCenterService.class) != null){
            return;
        }

        DelayInitContainer.getInstance().register(IUnitCenterService.class, UnitCenterServiceV2.getInstance());

        // The callback passes both string arguments straight to
        // ConfigCenterManager.getBusinessConfig and returns its result.
        UnitCenterServiceV2.getInstance().setUnitCenterOrangeConfig((String foo, String zoo) -> {
            return ConfigCenterManager.getBusinessConfig(foo, zoo);
        });

    }

    /**
     * initModule passes its identifier as accountType. One adapter is registered for each of the
     * four types, keyed by that value and the type, with no existence check.
     */
    private static void initViewConfig(String accountType){
        GlobalContainer.getInstance().register(IMessageViewConfigService.class, accountType, "im_bc", new BCMessageViewConfigAdapter(accountType, "im_bc"));
        GlobalContainer.getInstance().register(IMessageViewConfigService.class, accountType, "im_cc", new CCMessageViewConfigAdapter(accountType, "im_cc"));
        GlobalContainer.getInstance().register(IMessageViewConfigService.class, accountType, "im_dingtalk", new DTalkMessageViewConfigAdapter(accountType, "im_dingtalk"));
        GlobalContainer.getInstance().register(IMessageViewConfigService.class, accountType, "imba", new MessageViewConfigAdapter(accountType, "imba"));
    }

    public static void preloadMessageRes(String identifier){
        // The data provider is keyed by identifier with an empty tag, while the resource preload
        // provider is a single unkeyed entry backed by the processor manager singleton.
        GlobalContainer.getInstance().register(IMessageDpProvider.class, identifier, "",  new MessageDpProviderManager(identifier));
        GlobalContainer.getInstance().register(IMessageResPreLoadProvider.class, MessageResProcessorManager.getInstance());
        // Both avatar processors are put under the same "avatorProcessor" key.
        MessageResProcessorManager.getInstance().putProcessor(new HeadMessageResProcessor(), "avatorProcessor");
        MessageResProcessorManager.getInstance().putProcessor(new HeadDecorateMessageResProcessor(), "avatorProcessor");
        MessageResProcessorManager.getInstance().putProcessor(new MsgSenderRelationProcessor());
        ImageAndVideoMessageResProcessor imageAndVideoMessageResProcessor = new ImageAndVideoMessageResProcessor();//图片和视频消息预处理器
        // One processor instance is shared across three keys, built from the codes 102, 105 and
        // 103.
        MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor, String.valueOf(102));
        MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor, String.valueOf(105));
        MessageResProcessorManager.getInstance().putProcessor(imageAndVideoMessageResProcessor, String.valueOf(103));
        MessageViewPreInflateProcessor messageViewPreInflateProcessor = new MessageViewPreInflateProcessor();//视图预加载
        // These processors are added with the one-argument overload, which takes no key.
        MessageResProcessorManager.getInstance().putProcessor(messageViewPreInflateProcessor);
        // The read/unread processor is created per identifier, unlike the others, which take no
        // constructor arguments.
        MessageResProcessorManager.getInstance().putProcessor(new MessageReadUnreadProcessor(identifier));
    }
}
