/*
 * Wires the messaging UI layer together at startup by registering component indexes, action
 * bridges, layout and expression engines, monitors and per-account services into shared
 * containers. initialize creates or reuses the InitUIService held by GlobalContainer and installs
 * it as the DelayInitContainer callback. It then runs the monitor, UI-component and chat-component
 * setup in that order and, when a logged-in identifier is present, registers the message data
 * provider and resource preload processors. Services built on demand arrive through the two
 * doInitMethod overloads, which route a requested service class to the matching init method.
 * One-time global steps are guarded by the intedSet flags, while per-service steps skip work when
 * the container already holds an instance for the same class, identifier and bizType.
 */
package com.taobao.message.init;

import com.alibaba.mobileim.aop.custom.FileTransferCustomManager;
import com.alibaba.mobileim.message.utils.StringUtils;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.taobao.message.biz.msg.BcMessageNotifyHelper;
import com.taobao.message.chatbiz.ChatMonitor;
import com.taobao.message.chatbiz.action.ChatLayerActionBridge;
import com.taobao.message.chatbiz.filetransfer.FileTransferCustomServiceImpl;
import com.taobao.message.chatbiz.sharegoods.ShareGoodsAdapter;
import com.taobao.message.chatbiz.sharegoods.service.IShareGoodsService;
import com.taobao.message.chatbiz.videochat.VideoChatCustomOperationImpl;
import com.taobao.message.chatbiz.videochat.VideoChatCustomServiceimpl;
import com.taobao.message.chatbiz.videochat.VideoChatCustomUIImpl;
import com.taobao.message.chatbiz.videochat.VideoChatMsgSenderImpl;
import com.taobao.message.chatbiz.videochat.VideoChatPushHandlerImpl;
import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.expression.ExpressionManager;
import com.taobao.message.container.common.layout.LayoutManager;
import com.taobao.message.container.dynamic.expression.WVUCExpression;
import com.taobao.message.container.dynamic.layout.absolute.MDCAbsoluteLayout;
import com.taobao.message.container.dynamic.layout.flexbox.MDCFlexboxLayout;
import com.taobao.message.container.ui.adapter.precompile.MDCUIAdapterActionIndex;
import com.taobao.message.container.ui.adapter.precompile.MDCUIAdapterExportCService;
import com.taobao.message.container.ui.component.background.BackgroundActionBridge;
import com.taobao.message.container.ui.component.header.HeaderActionBridge;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.InitUIService;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.mp_data_provider_ext.IMessageDpProvider;
import com.taobao.message.mp_data_provider_ext.IMessageResPreLoadProvider;
import com.taobao.message.official.log.UnitCenterLogImp;
import com.taobao.message.precompile.TBActionIndex;
import com.taobao.message.precompile.TBExportCService;
import com.taobao.message.precompile.TBExportEService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.biz.ChatComponentActionBridge;
import com.taobao.message.ui.biz.dynamiccard.BCDynamicCardService;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionRuleManager;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.EventNode;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.Mtop;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.Multiaction;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.TB;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.UIWidget;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.UT;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.Video;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.Weex;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.h5;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.p2pconversation;
import com.taobao.message.ui.biz.dynamiccard.bc.action.extra.p2sconversation;
import com.taobao.message.ui.biz.map.MapService;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.message.ui.biz.precompile.MessageUIBizActionIndex;
import com.taobao.message.ui.biz.precompile.MessageUIBizExportCService;
import com.taobao.message.ui.biz.redpackage.BCRedpackageServiceImpl;
import com.taobao.message.ui.biz.redpackage.CCRedpackageServiceImpl;
import com.taobao.message.ui.biz.video.protocal.IVideoService;
import com.taobao.message.ui.expression.dingding.DingdingExpressionService;
import com.taobao.message.ui.expression.imba.ImbaExpressionService;
import com.taobao.message.ui.expression.wangxin.BCExpressionService;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.ui.precompile.MessageUIExportCService;
import com.taobao.message.ui.precompile.MessageViewExportCService;
import com.taobao.message.uibiz.mediaviewer.MediaViewerServiceImp;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;
import com.taobao.message.uibiz.service.expression.IExpressionService;
import com.taobao.message.uibiz.service.map.IMapService;
import com.taobao.message.uibiz.service.mediapick.IMediaPickService;
import com.taobao.message.uibiz.service.mediaviewer.IMediaViewerService;
import com.taobao.message.uibiz.service.redpackage.IRedpackageService;
import com.taobao.message.uibiz.service.templatesync.ITemplateSyncService;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterOrangeConfig;
import com.taobao.message.uibiz.service.unitcenter.IUnitCenterService;
import com.taobao.message.uibiz.templatesync.TemplateSyncManager;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.preload.MessageDpProviderManager;
import com.taobao.preload.MessageResProcessorManager;
import com.taobao.preload.processor.HeadMessageResProcessor;
import com.taobao.preload.processor.ImageAndVideoMessageResProcessor;
import com.taobao.preload.processor.MessageViewPreInflateProcessor;
import com.taobao.preload.processor.MsgSenderRelationProcessor;
import com.taobao.preload.processor.OfficialADCardMessageResProcessor;
import com.taobao.preload.processor.OfficialNotifyCardResProcessor;
import com.taobao.preload.processor.OfficialOnePlusNMessageResProcessor;
import com.taobao.preload.processor.ShareGoodsImageProcessor;
import com.taobao.unit.center.mdc.UnitCenterService;

import java.util.HashSet;

public class UIInitializer implements InitUIService, DelayInitContainer.InitMethodCallback {
  /**
   * Holds the keys of the one-time setup steps this instance has completed, using the constant
   * names below. Each guarded method adds its key only after its work finishes, so a step that
   * throws midway is retried on the next call. The flags belong to this instance, so a second
   * UIInitializer would repeat those steps.
   */
  private HashSet<String> intedSet = new HashSet<>(16);
  private static final String MDCUIInit = "UIComponent";
  private static final String MDCUIChatAdapter = "CHATComponent";
  private static final String MDCUIMDCMonitor = "MDCMONITOR";
  private static final String MDCUIChatMonitor = "CHATMONITOR";
  private static final String MDCUIWangxin = "Wangx";
  private static final String TAG = "UIInitializer";

    /**
     * Reuses any InitUIService already in GlobalContainer, so a host that registered its own
     * implementation keeps it. That service is then cast to DelayInitContainer.InitMethodCallback,
     * so it must implement that interface as well.
     */
    public static void initialize(){
      InitUIService service = GlobalContainer.getInstance().get(InitUIService.class);
        if(service == null) {
            service = new UIInitializer();
            GlobalContainer.getInstance().register(InitUIService.class, service);
        }

        // The same service object becomes the DelayInitContainer init callback, so the container's
        // init requests reach the doInitMethod overloads below.
        DelayInitContainer.getInstance().setInitMethodCallback((DelayInitContainer.InitMethodCallback) service);


        // Order is monitor, then base UI components, then chat components. The chat step registers
        // two action bridge keys that the UI step also registers, so the chat step's instances are
        // the later registrations.
        service.initMDCMonitor();
        service.initUIComponent();
        service.initChatComponent();

        // Data and preload providers are set up only for a logged-in identity. With the no-login
        // placeholder identifier, nothing in this block is registered; calling initialize again
        // after login registers it then, since the guarded steps above return early.
        if(!TextUtils.equals(TaoIdentifierProvider.getIdentifier(), "default_identity_no_login")) {
            // The data provider is keyed by the identifier current at this call and wraps a
            // MessageDpProviderManager built for that same identifier.
            GlobalContainer.getInstance().register(IMessageDpProvider.class, TaoIdentifierProvider.getIdentifier(), "", new MessageDpProviderManager(TaoIdentifierProvider.getIdentifier()));
            GlobalContainer.getInstance().register(IMessageResPreLoadProvider.class, MessageResProcessorManager.getInstance());
            // registerProcessor takes a key string, while registerGlobalProcessor, used on the
            // next line and for the pre-inflate processor, takes none. The avatar processor is
            // keyed by a name rather than a numeric type string.
            MessageResProcessorManager.getInstance().registerProcessor(new HeadMessageResProcessor(), "avatorProcessor");
            MessageResProcessorManager.getInstance().registerGlobalProcessor(new MsgSenderRelationProcessor());
            // One image/video processor instance is shared across five type keys, so any state it
            // holds is shared by all of them.
            ImageAndVideoMessageResProcessor imageAndVideoMessageResProcessor = new ImageAndVideoMessageResProcessor();
            MessageResProcessorManager.getInstance().registerProcessor(imageAndVideoMessageResProcessor, "102");
            MessageResProcessorManager.getInstance().registerProcessor(imageAndVideoMessageResProcessor, "105");
            MessageResProcessorManager.getInstance().registerProcessor(imageAndVideoMessageResProcessor, "65");
            MessageResProcessorManager.getInstance().registerProcessor(imageAndVideoMessageResProcessor, "64");
            MessageResProcessorManager.getInstance().registerProcessor(imageAndVideoMessageResProcessor, "103");
            OfficialNotifyCardResProcessor officialNotifyCardResProcessor = new OfficialNotifyCardResProcessor();
            MessageResProcessorManager.getInstance().registerProcessor(officialNotifyCardResProcessor, "21012");
            OfficialADCardMessageResProcessor officialADCardMessageResProcessor = new OfficialADCardMessageResProcessor();
            MessageResProcessorManager.getInstance().registerProcessor(officialADCardMessageResProcessor, "20");
            OfficialOnePlusNMessageResProcessor officialOnePlusNMessageResProcessor = new OfficialOnePlusNMessageResProcessor();
            MessageResProcessorManager.getInstance().registerProcessor(officialOnePlusNMessageResProcessor, "7");
            // Likewise, one share-goods processor instance serves two type keys.
            ShareGoodsImageProcessor shareGoodsImageProcessor = new ShareGoodsImageProcessor();
            MessageResProcessorManager.getInstance().registerProcessor(shareGoodsImageProcessor, "111");
            MessageResProcessorManager.getInstance().registerProcessor(shareGoodsImageProcessor, "101");
            // Registered as a global processor with no key, like the sender-relation processor
            // above.
            MessageViewPreInflateProcessor messageViewPreInflateProcessor = new MessageViewPreInflateProcessor();
            MessageResProcessorManager.getInstance().registerGlobalProcessor(messageViewPreInflateProcessor);
        }
    }
    /**
     * Routes a request by identity comparison on the Class object. A class not listed here is
     * ignored and nothing is registered for it.
     */
    @Override
    public <T> void doInitMethod(Class<T> clazz) {
        if (clazz == IMapService.class) {
            initMap();
        } else if (clazz == IMediaViewerService.class) {
            initMediaViewer();
        } else if (clazz == IShareGoodsService.class) {
            initShareGoods();
        } else if (clazz == IUnitCenterService.class) {
            initUnitCenter();
        } else if(clazz == ITemplateSyncService.class) {
            initTemplateSync();
        } else if(clazz == IMediaPickService.class){
            initMediaPicker();
        }
    }

    /**
     * Same routing for services scoped to an account identifier and bizType; both values are
     * passed through unchanged to the chosen init method.
     */
    @Override
    public <T> void doInitMethod(Class<T> clazz,String identifier,String bizType) {
        if (clazz == IExpressionService.class) {
            initExpression(identifier,bizType);
        } else if (clazz == IDynamicCardService.class) {
            initDynamicCard(identifier,bizType);
        } else if (clazz == IRedpackageService.class) {
            initRedPackage(identifier,bizType);
        } else if(clazz == IVideoService.class){
            initShortVideo(identifier,bizType);
        }
    }

    /**
     * Like the other single-instance init methods, this returns early once the container already
     * holds a map service, so repeated calls register the singleton only once.
     */
    @Override
    public void initMap() {
        if (DelayInitContainer.getInstance().getWithoutInit(IMapService.class) != null) {
            return;
        }
        IMapService service = MapService.getInstance();
        DelayInitContainer.getInstance().register(IMapService.class, service);
    }

    @Override
    public void initMediaViewer() {
        if (DelayInitContainer.getInstance().getWithoutInit(IMediaViewerService.class) != null) {
            return;
        }
        IMediaViewerService service = MediaViewerServiceImp.getInstance();
        DelayInitContainer.getInstance().register(IMediaViewerService.class,service);
    }

    @Override
    public void initShareGoods() {
        if(DelayInitContainer.getInstance().getWithoutInit(IShareGoodsService.class) != null) {
            return;
        }
        IShareGoodsService service = ShareGoodsAdapter.getInstance();
        DelayInitContainer.getInstance().register(IShareGoodsService.class, service);
    }

    /**
     * After registering the singleton, gives it a logger and an Orange config source. That
     * source's lookups delegate to ConfigCenterManager.getBusinessConfig with the same group and
     * key.
     */
    @Override
    public void initUnitCenter() {
        if (DelayInitContainer.getInstance().getWithoutInit(IUnitCenterService.class) != null) {
            return;
        }
        IUnitCenterService service = UnitCenterService.getInstance();
        DelayInitContainer.getInstance().register(IUnitCenterService.class, service);
        UnitCenterService.getInstance().setUnitCenterLog(UnitCenterLogImp.getInstance());
        UnitCenterService.getInstance().setUnitCenterOrangeConfig(new IUnitCenterOrangeConfig() {
            @Override
            public String getBusinessConfig(String group, String key) {
                return ConfigCenterManager.getBusinessConfig(group, key);
            }
        });
    }

    /**
     * Besides registering the template sync singleton, gives WeexToDinamicXAdapter a config
     * provider backed by ConfigCenterManager, the same delegation used for the unit center.
     */
    @Override
    public void initTemplateSync() {
        if (DelayInitContainer.getInstance().getWithoutInit(ITemplateSyncService.class) != null) {
            return;
        }
        ITemplateSyncService service = TemplateSyncManager.getInstance();
        DelayInitContainer.getInstance().register(ITemplateSyncService.class, service);
        WeexToDinamicXAdapter.getInstance().setOrangeConfigProvider(new WeexToDinamicXAdapter.IOrangeConfigProvider() {
            @Override
            public String getBusinessConfig(String group, String key) {
                return ConfigCenterManager.getBusinessConfig(group,key);
            }
        });
    }

    /**
     * This one-time step is guarded by intedSet rather than by the container; initialize does not
     * call it.
     */
    @Override
    public void initWangx() {
        if (intedSet.contains(MDCUIWangxin)) {
            return;
        }
        //注册默认的action解析上下文
        initDefaultActionRule();

        intedSet.add(MDCUIWangxin);
    }

    @Override
    public void initMediaPicker(){
        if (DelayInitContainer.getInstance().getWithoutInit(IMediaPickService.class) != null) {
            return;
        }
        IMediaPickService service = IMMediaPickService.getInstance();
        DelayInitContainer.getInstance().register(IMediaPickService.class,service);
    }

    /**
     * Keeps any file transfer service already registered with the manager; the default
     * implementation is added only when none exists.
     */
    @Override
    public void initFileTransfer(){
        if (FileTransferCustomManager.getInstance().hasFileTransferCustomService()) {
            return;
        }
        FileTransferCustomManager.getInstance().registerFileTransferCustomService(new FileTransferCustomServiceImpl());
    }

    /**
     * Guarded by intedSet, so the registrations below happen once per instance. The flag is set
     * only at the end, so an exception in any step leaves it unset.
     */
    @Override
    public void initUIComponent() {
        if(intedSet.contains(MDCUIInit)){
            return;
        }
        // The adapter and TB export services are registered before any action indexes, bridges,
        // layouts or expression engines are added.
        MDCUIAdapterExportCService.register();
        TBExportCService.register();
        TBExportEService.register();
        //注册内置的组件索引
        ActionManager.instance().addIndex(new MDCUIAdapterActionIndex());
        ActionManager.instance().addIndex(new MessageUIBizActionIndex());
        ActionManager.instance().addIndex(new TBActionIndex());
        //注册内置组件Action桥接对象
        ActionManager.instance().registerComponentActionBridge("component.key.base.bg", new BackgroundActionBridge());
        // Bridges are keyed by component or layer id strings, and each chat layer key below
        // receives its own ChatLayerActionBridge instance.
        ActionManager.instance().registerComponentActionBridge("component.key.base.naviBar", new HeaderActionBridge());
        ActionManager.instance().registerComponentActionBridge("layer.message.chat.chat", new ChatLayerActionBridge());
        ActionManager.instance().registerComponentActionBridge("layer.message.chat.layer", new ChatLayerActionBridge());
        ActionManager.instance().registerComponentActionBridge("component.message.chat.MessageFlowWithInput", new ChatComponentActionBridge());

        //注册布局策略实现
        LayoutManager.instance().registerLayoutPlugin("absolute", new MDCAbsoluteLayout());
        LayoutManager.instance().registerLayoutPlugin("flexbox", new MDCFlexboxLayout());

        ///注册表达式Engine实现
        ExpressionManager.instance().registerExpressionEngine("wvuc", new WVUCExpression());
        //初始化通话能力
        CallManager.getInstance().registerDefault();
        intedSet.add(MDCUIInit);
    }

    /**
     * Registers the message UI export services and the two chat bridges, then runs the fast
     * template sync setup. It is guarded by its own intedSet key, independent of initUIComponent.
     */
    @Override
    public void initChatComponent(){
        if(intedSet.contains(MDCUIChatAdapter)){
            return;
        }

        //register export C service
        MessageUIExportCService.register();
        MessageViewExportCService.register();
        MessageUIBizExportCService.register();

        // initUIComponent also registers these two keys. When initialize runs both methods, these
        // new bridge instances are the later registrations.
        ActionManager.instance().registerComponentActionBridge("layer.message.chat.chat", new ChatLayerActionBridge());
        ActionManager.instance().registerComponentActionBridge("component.message.chat.MessageFlowWithInput", new ChatComponentActionBridge());
        // initFast runs here during chat setup, while the template sync service itself is
        // registered with the container only when initTemplateSync is reached.
        TemplateSyncManager.getInstance().initFast();
        intedSet.add(MDCUIChatAdapter);
    }

    /**
     * Registers MDCMonitor once per instance; initialize calls this before any component
     * registration.
     */
    @Override
    public void initMDCMonitor() {
        if(intedSet.contains(MDCUIMDCMonitor)){
            return;
        }
        MDCMonitor.register();
        intedSet.add(MDCUIMDCMonitor);
    }

    /**
     * Uses the same once-only guard for ChatMonitor under its own key; initialize does not call
     * it.
     */
    @Override
    public void initChatMonitor() {
        if(intedSet.contains(MDCUIChatMonitor)){
            return;
        }
        ChatMonitor.register();
        intedSet.add(MDCUIChatMonitor);
    }


    /**
     * Builds the expression service for one identifier and bizType. Each branch requires that
     * nothing is stored under its own bizType and that bizType matches it, so at most one branch
     * registers. Example: with bizType im_cc and nothing stored, the dingtalk and im_bc branches
     * fail the bizType match, and the third builds BCExpressionService(identifier, im_cc), calls
     * init, then registers it. If im_cc is already stored, every branch fails and nothing changes;
     * any other bizType value registers nothing.
     */
    @Override
    public void initExpression(String identifier,String bizType) {
        if(DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class,identifier,"im_dingtalk") == null && StringUtils.equals("im_dingtalk", bizType)) {
            // The dingtalk service is registered without an init call, unlike the other three
            // branches.
            DelayInitContainer.getInstance().register(IExpressionService.class,identifier, "im_dingtalk", new DingdingExpressionService());
        } else if(DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class,identifier,"im_bc") == null && StringUtils.equals("im_bc", bizType)){
            // init runs before registration, so the service is already set up when it is stored.
            BCExpressionService bcExpressionService = new BCExpressionService(identifier,"im_bc");
            bcExpressionService.init();
            DelayInitContainer.getInstance().register(IExpressionService.class,identifier, "im_bc", bcExpressionService);
        } else if(DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class,identifier,"im_cc") == null && StringUtils.equals("im_cc", bizType)) {
            BCExpressionService bcExpressionService = new BCExpressionService(identifier,"im_cc");
            bcExpressionService.init();
            DelayInitContainer.getInstance().register(IExpressionService.class,identifier, "im_cc", bcExpressionService);
        }  else if(DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class,identifier,"imba") == null && StringUtils.equals("imba", bizType)) {
            ImbaExpressionService imbaExpressionService = new ImbaExpressionService(identifier);
            imbaExpressionService.init();
            DelayInitContainer.getInstance().register(IExpressionService.class,identifier,"imba",imbaExpressionService);
        }
    }

    /**
     * Each supported bizType gets a BCDynamicCardService built with that same bizType. The
     * branches work as in initExpression, so an existing entry or an unlisted bizType registers
     * nothing.
     */
    @Override
    public void initDynamicCard(String identifier,String bizType) {
        if(DelayInitContainer.getInstance().getWithoutInit(IDynamicCardService.class,identifier,"im_bc") == null && StringUtils.equals("im_bc", bizType)) {
            DelayInitContainer.getInstance().register(IDynamicCardService.class, identifier,"im_bc", new BCDynamicCardService(identifier,"im_bc"));
        }else if(DelayInitContainer.getInstance().getWithoutInit(IDynamicCardService.class,identifier,"im_cc") == null && StringUtils.equals("im_cc", bizType)){
            DelayInitContainer.getInstance().register(IDynamicCardService.class,identifier, "im_cc", new BCDynamicCardService(identifier,"im_cc"));
        }else if(DelayInitContainer.getInstance().getWithoutInit(IDynamicCardService.class,identifier,"im_dingtalk") == null && StringUtils.equals("im_dingtalk", bizType)){
            DelayInitContainer.getInstance().register(IDynamicCardService.class,identifier, "im_dingtalk", new BCDynamicCardService(identifier, "im_dingtalk"));
        } else if(DelayInitContainer.getInstance().getWithoutInit(IDynamicCardService.class,identifier,"imba") == null && StringUtils.equals("imba", bizType)){
            DelayInitContainer.getInstance().register(IDynamicCardService.class,identifier,"imba",new BCDynamicCardService(identifier,"imba"));
        }
    }

    /**
     * Only im_bc and im_cc get a red package service, each with the same app id. setAppid returns
     * the service object, and that object is what gets registered. Other bizType values register
     * nothing.
     */
    @Override
    public void initRedPackage(String identifier,String bizType) {
        if(DelayInitContainer.getInstance().getWithoutInit(IRedpackageService.class,identifier,"im_bc") == null && StringUtils.equals("im_bc", bizType)){
            DelayInitContainer.getInstance().register(IRedpackageService.class,identifier, "im_bc", new BCRedpackageServiceImpl().setAppid("3"));
        }else if(DelayInitContainer.getInstance().getWithoutInit(IRedpackageService.class,identifier,"im_cc") == null && StringUtils.equals("im_cc", bizType)){
            DelayInitContainer.getInstance().register(IRedpackageService.class,identifier, "im_cc", new CCRedpackageServiceImpl().setAppid("3"));
        }
    }

    /**
     * Each part is registered only when the manager lacks it, so a UI or message sender registered
     * earlier is kept.
     */
    @Override
    public void initVideoChatDetail() {
        if(!VideoChatCustomManager.getInstance().hasVideoChatCustomUI()){
            VideoChatCustomManager.getInstance().registerVideoChatCustomService(new VideoChatCustomUIImpl());
        }
        if(!VideoChatCustomManager.getInstance().hasVideoChatMsgSender()){
            VideoChatCustomManager.getInstance().registerVideoChatMsgSender(new VideoChatMsgSenderImpl());
        }
    }

    /**
     * Not guarded: each call registers a new push handler, initialises the manager for the given
     * identity and bizType, and registers fresh operation and service objects.
     */
    @Override
    public void initVideoChat(String identity, String bizType) {
        VideoChatCustomManager.getInstance().registerVideoChatPushHandler(new VideoChatPushHandlerImpl());
        VideoChatCustomManager.getInstance().init(identity, bizType);
        // The default operation is created first and is replaced by one found in GlobalContainer,
        // so a host-registered VideoChatCustomOperation takes precedence.
        VideoChatCustomOperation customOperationImpl = new VideoChatCustomOperationImpl();
        if(GlobalContainer.getInstance().get(VideoChatCustomOperation.class) != null) {
            customOperationImpl = GlobalContainer.getInstance().get(VideoChatCustomOperation.class);
        }
        VideoChatCustomManager.getInstance().registerVideoChatCustomOperation(customOperationImpl);
        VideoChatCustomManager.getInstance().registerVideoChatCustomService(new VideoChatCustomServiceimpl());
    }

    /**
     * Creates and initialises a new notify helper on every call; this class keeps no reference to
     * it.
     */
    @Override
    public void initMsgNotifyHelper(String identity, String bizType){
        new BcMessageNotifyHelper(identity, bizType).init();
    }

    /**
     * Only im_bc gets a short video service. Its getScene returns the fixed tb_message_bc whatever
     * identity and bizType are passed in.
     */
    @Override
    public void initShortVideo(String identity, String bizType) {
        if(DelayInitContainer.getInstance().getWithoutInit(IVideoService.class,identity, "im_bc") == null && StringUtils.equals("im_bc",bizType)){
             DelayInitContainer.getInstance().register(IVideoService.class,identity, "im_bc", new IVideoService() {
                @Override
                public String getScene(String identityId, String bizType) {
                    return "tb_message_bc";
                }
            });
        }
    }

    /**
     * Runs the notify helper setup and then the video chat setup for the given account. Neither
     * step is guarded, so calling this twice repeats both.
     */
    @Override
    public void initBeforeBCLoginSuccess(String identifier,String bizType){
        initMsgNotifyHelper(identifier, bizType);
        initVideoChat(identifier, bizType);
    }

    /**
     * Binds the default card action parsers in ActionRuleManager. Every name except
     * p2pconversation is bound only if no parser exists for it yet, so a parser bound earlier
     * elsewhere is kept. p2pconversation is bound without that check on each call.
     */
    private void initDefaultActionRule() {
        if (!ActionRuleManager.getInstance().containsAction("p2sconversation")){
            ActionRuleManager.getInstance().bindActionParser("p2sconversation",new p2sconversation());
        }

        ActionRuleManager.getInstance().bindActionParser("p2pconversation",new p2pconversation());

        if (!ActionRuleManager.getInstance().containsAction("multiaction")){
            ActionRuleManager.getInstance().bindActionParser("multiaction",new Multiaction());
        }
        if (!ActionRuleManager.getInstance().containsAction("uiwidget")){
            ActionRuleManager.getInstance().bindActionParser("uiwidget",new UIWidget());
        }
        if (!ActionRuleManager.getInstance().containsAction("ut")){
            ActionRuleManager.getInstance().bindActionParser("ut",new UT());
        }
        if (!ActionRuleManager.getInstance().containsAction("weex")){
            ActionRuleManager.getInstance().bindActionParser("weex",new Weex());
        }
        if (!ActionRuleManager.getInstance().containsAction("mtop")){
            ActionRuleManager.getInstance().bindActionParser("mtop",new Mtop());
        }
        if (!ActionRuleManager.getInstance().containsAction("video")){
            ActionRuleManager.getInstance().bindActionParser("video",new Video());
        }
        if (!ActionRuleManager.getInstance().containsAction("tb")){
            ActionRuleManager.getInstance().bindActionParser("tb",new TB());
        }
        if (!ActionRuleManager.getInstance().containsAction("h5")){
            ActionRuleManager.getInstance().bindActionParser("h5",new h5());
        }
        if (!ActionRuleManager.getInstance().containsAction("eventNode")){
            ActionRuleManager.getInstance().bindActionParser("eventNode",new EventNode());
        }
    }


}
