/*
 * Sets up the messaging UI layer and creates its lazy services on demand. The static initialize
 * entry wires an Env-backed configuration into AppUtil and registers a media picker. It then finds
 * or creates the shared InitUIService, makes it the DelayInitContainer callback, and runs
 * component setup and, for BC channels, video chat. After that it starts template sync on a pool
 * thread, initializes ChatModule and preloads resources. Later, DelayInitContainer calls
 * doInitMethod with a service class, optionally with a type and id, and that dispatches to the
 * matching init method. A UIConfig must be passed to injectDependencies before component setup,
 * because initChatComponent reads it.
 */
package com.taobao.message.ui.launcher.init;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.taobao.message.aop.custom.FileTransferCustomManager;
import com.taobao.message.bizfriend.TaoFriendModuleEntry;
import com.taobao.message.chat.ChatModule;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigService;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.messageflow.view.extend.BasicCardPkgModule;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.facade.ChatInitConfigInfo;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.chat.message.video.protocal.IVideoService;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.system.MsgNotifyManager;
import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.filetransfer.FileTransferModule;
import com.taobao.message.filetransfer.adapter.FileTransferCustomServiceImpl;
import com.taobao.message.groupchat.GroupChatModule;
import com.taobao.message.groupchat.interactive.impl.LikeCommentDanmakuServiceImpl;
import com.taobao.message.kit.InitUIService;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.jsi.manage.JSIManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.message.message_open_api_adapter.OpenAPIModule;
import com.taobao.message.official.OfficialModule;
import com.taobao.message.ui.biz.map.MapModule;
import com.taobao.message.ui.biz.mediapick.IMMediaPickService;
import com.taobao.message.ui.biz.redpackage.RedpackageModule;
import com.taobao.message.ui.biz.videochat.IChatNotifyProvider;
import com.taobao.message.ui.biz.videochat.VideoChatModule;
import com.taobao.message.ui.biz.videochat.custom.VideoChatCustomManager;
import com.taobao.message.ui.biz.videoservice.component.VideoServiceModuel;
import com.taobao.message.ui.launcher.provider.JSICustom;
import com.taobao.message.uibiz.BizBCModule;
import com.taobao.message.uibiz.mediaviewer.MediaViewerServiceImp;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.x.decoration.DecorationModule;
import com.taobao.message.x.search.SearchModule;
import com.taobao.message.zhouyi.IZyConfiguration;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.unit.center.templatesync.ILayoutSyncService;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

import java.util.HashSet;

/**
 * One instance is kept in GlobalContainer and serves both as the InitUIService and as the
 * DelayInitContainer callback, so its intedSet guards hold across both roles.
 */
public class UIInitializer implements InitUIService, DelayInitContainer.InitMethodCallback {

    private static final String TAG = "UIInitializer";
    /**
     * Static holder written by injectDependencies and read only when the BizBC module is injected;
     * it stays null until injectDependencies is called.
     */
    private static UIConfig sUiConfig;
    /**
     * Per-instance markers ("UIComponent", "Wangx") added after a one-time setup finishes, so
     * later calls on the same instance return early.
     */
    private HashSet<String> intedSet = new HashSet<String>(16);
    /**
     * 初始化Chat组件
     */
    private void initChatComponent() {
        //初始化消息列表
        ChatModule.injectDependencies(new ChatInitConfigInfo.Builder().enableCategory(false).build());
        //初始化卡片消息
        try{
            // ChatModule injection above sits outside any try, so a failure there escapes to the
            // caller. Every module from here on is wrapped on its own, so one throwing module is
            // logged and the next still runs.
            BasicCardPkgModule.injectDependencies();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        //初始化群消息
        try{
            GroupChatModule.injectDependencies();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        //初始化扩展消息
        try{
            // If injectDependencies was never called, sUiConfig is null and this line throws; the
            // catch logs it and BizBC is skipped while the remaining modules still load.
            BizBCModule.injectDependencies(sUiConfig.getBizBCGlobalConfig());
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        //初始化官方消息
        try{
            OfficialModule.injectDependencies();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }


        try{
            SearchModule.injectDependencies();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        try {
            RedpackageModule.injectDependencies();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        try {
            MapModule.injectDependencies();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        try {
            FileTransferModule.injectDependencies();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        try {
            VideoServiceModuel.injectDependencies();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

    }

    /**
     * Kept separate from initChatComponent, but initUIComponent calls both inside one try. If the
     * unguarded ChatModule step throws, this decoration setup is skipped too.
     */
    private void initDefaultChat(){
        try{
            DecorationModule.injectDependencies();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }
    }


    /**
     * Each preload step has its own try, so a failing chat preload still lets the card and
     * group-chat processors run. Failures are only printed, not sent to MessageLog.
     */
    private static void initPreloadProcessor(String bizType) {
        try {
            ChatModule.preloadMessageRes(bizType);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        try{
            BasicCardPkgModule.initPreLoadProcessor();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        try{
            GroupChatModule.initPreLoadProcessor();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Callable more than once: a service already in GlobalContainer is reused, and its intedSet
     * makes initUIComponent a no-op on repeat. The video-chat, template-sync, ChatModule and
     * preload steps still run again on each call.
     */
    public static void initialize(String bizType){
        MessageLog.e(TAG,"UIInitializer.initialize");
        try {
            // The configuration delegates each getter to Env at call time rather than capturing
            // values, so it reflects Env whenever AppUtil asks.
            AppUtil.setZyConfiguration(new IZyConfiguration() {
                @Override
                public Application getApplication() {
                    return Env.getApplication();
                }

                @Override
                public String getTTID() {
                    return Env.getTTID();
                }

                @Override
                public boolean isDebug() {
                    return Env.isDebug();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Registers the picker eagerly in GlobalContainer. initMediaPicker registers the same
        // instance separately in DelayInitContainer.
        GlobalContainer.getInstance().register(MediaPicker.class,IMMediaPickService.getInstance());
        InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);
        // Keeps a service registered earlier instead of replacing it, so the instance and its init
        // markers survive repeated initialize calls.
        if(initUIService == null){
            initUIService = new UIInitializer();
            GlobalContainer.getInstance().register(InitUIService.class,initUIService);
        }
        // The cast needs the registered service to also implement InitMethodCallback. A
        // UIInitializer always does; any other InitUIService registered first would throw
        // ClassCastException here.
        DelayInitContainer.getInstance().setInitMethodCallback((DelayInitContainer.InitMethodCallback) initUIService);
        initUIService.initUIComponent();
        // Video chat is set up only when the channel reports BC, and always under the id "im_bc".
        if(ChannelHelper.getInstance().isInitBc()){
            //初始化视频聊
            initUIService.initVideoChat(bizType, "im_bc");
        }
        //初始化模板
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @SuppressLint("CheckResult")
            @Override
            public void execute() {
                // Runs on a pool thread, so it may finish after initialize returns; if no template
                // sync service is found, nothing is done.
                ITemplateSyncService templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
                if(templateSyncService != null){
                    templateSyncService.init();
                }

            }
        });
        // Runs on the calling thread without waiting for the async template sync started above.
        ChatModule.initModule(bizType);
        //预加载
        initPreloadProcessor(bizType);
    }
    /**
     * Only stores the config; it takes effect on the next initUIComponent run on an instance not
     * yet marked "UIComponent".
     */
    public static void injectDependencies(UIConfig uiConfig){
        sUiConfig = uiConfig;
    }

    @Override
    public void initWangx() {
        // Registers the default card action rules at most once per instance; the marker is added
        // only after registration returns, so a throwing call is retried next time.
        if(intedSet.contains("Wangx")){
            return;
        }
        //注册默认的卡片动作规则
        BasicCardPkgModule.initDefaultActionRule();
        intedSet.add("Wangx");
    }

    @Override
    public void initLayoutSync() {
        ChatModule.initLayoutSync();
    }

    @Override
    public void initUnitCenter() {
        ChatModule.initUnitCenter();
    }

    @Override
    public void initTemplateSync() {
        ChatModule.initTemplateSync();
    }

    @Override
    public void initExpression(String type, String id) {
        ChatModule.initExpression(type, id);
    }

    @Override
    public void initShortVideo(String type, String id) {
        ChatModule.initShortVideo(type, id);
    }

    @Override
    public void initDynamicCard(String type, String id) {
        BasicCardPkgModule.initDynamicCard(type, id);
    }

    @Override
    public void initShareGoods() {
    }

    @Override
    public void initChatInputConfig() {
        ChatModule.initChatInputConfig();
    }

    @Override
    public void initMediaViewer() {
        // Returns early if a viewer is already registered, so repeated calls keep the first
        // registered instance.
        if(DelayInitContainer.getInstance().getWithoutInit(IMediaViewerService.class) != null){
            return;
        }
        DelayInitContainer.getInstance().register(IMediaViewerService.class, MediaViewerServiceImp.getInstance());
    }

    @Override
    public void initMediaPicker() {
        // Same early return as the viewer: a picker already in DelayInitContainer is left in
        // place.
        if (DelayInitContainer.getInstance().getWithoutInit(MediaPicker.class) != null){
            return;
        }
        DelayInitContainer.getInstance().register(MediaPicker.class,IMMediaPickService.getInstance());
    }

    @Override
    public void initVideoChat(String type, String id) {
        // Both the module init and the notify bridge share one try, so if initVideoChat throws,
        // the notify provider is never set. The id argument is not used here.
        try {
            VideoChatModule.initVideoChat(type);
            VideoChatCustomManager.getInstance().setIChatNotifyProvider(new IChatNotifyProvider() {
                @Override
                public void sendNotify(String content, String title, String ticker, String extra, Bundle bundle, FullLinkPushContext context) {
                    // Forwards every video-chat notification unchanged to the system notification
                    // manager.
                    MsgNotifyManager.getInstance().sendNotify(content, title, ticker, extra, bundle, context);
                }
            });
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }
    }

    @Override
    public void initVideoChatDetail() {
        try {
            VideoChatModule.initVideoChatDetail();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }
    }

    @Override
    public void initFileTransfer() {
        // Registers the default file-transfer implementation only when none exists, so a service
        // registered earlier wins.
        if(FileTransferCustomManager.getInstance().hasFileTransferCustomService()){
            return;
        }
        FileTransferCustomManager.getInstance().registerFileTransferCustomService(new FileTransferCustomServiceImpl());
    }

    @Override
    public void initLikeCommentDanmakuService(String type, String id) {
        // Instances are keyed by type and id together. For example, ("im_bc", "a") and ("im_bc",
        // "b") each get their own LikeCommentDanmakuServiceImpl, while a second call with
        // ("im_bc", "a") returns early.
        if(DelayInitContainer.getInstance().getWithoutInit(ILikeCommentDanmakuService.class,type,id) != null){
            return;
        }
        DelayInitContainer.getInstance().register(ILikeCommentDanmakuService.class
                ,type,id, new LikeCommentDanmakuServiceImpl(type,id));
    }

    /**
     * Callback for services without a type and id. Classes are compared by identity, so at most
     * one branch matches, and a subclass or unlisted class does nothing. For example,
     * ITemplateSyncService.class leads only to initTemplateSync.
     */
    @Override
    public <T> void doInitMethod(Class<T> serviceClass) {
        try{
            if(serviceClass == IMediaViewerService.class){
                initMediaViewer();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        try{
            if(serviceClass == IUnitCenterService.class){
                initUnitCenter();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        try{
            if(serviceClass == ITemplateSyncService.class){
                initTemplateSync();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        try{
            if(serviceClass == ILayoutSyncService.class){
                initLayoutSync();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        try{
            if(serviceClass == MediaPicker.class){
                initMediaPicker();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        try{
            if(serviceClass == ChatInputConfigService.class){
                initChatInputConfig();
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

    }

    @Override
    public <T> void doInitMethod(Class<T> serviceClass,String type,String id) {
        if(serviceClass == IExpressionService.class){
            initExpression(type, id);
        }
        else if(serviceClass == IWXActionService.class){
            // An IWXActionService request is served by the dynamic-card setup in
            // BasicCardPkgModule, not by a method of its own name.
            initDynamicCard(type, id);
        }
        else if(serviceClass == IVideoService.class){
            initShortVideo(type,id);
        }
        else if(serviceClass == ILikeCommentDanmakuService.class){
            initLikeCommentDanmakuService(type,id);
        }

    }

    @Override
    public void initUIComponent() {
        MessageLog.e(TAG,"initUIComponent");
        // The guard makes repeated calls on the same instance return at once after the first full
        // run.
        if(intedSet.contains("UIComponent")){
            MessageLog.e(TAG,"initUIComponent inited return ");
            return;
        }
        try{
            MDCMonitor.register();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        try {
            OpenAPIModule.injectDependencies();
        }catch (Throwable throwable){
            // Logs the full stack trace, while most other steps log only throwable.toString().
            MessageLog.e(TAG, Log.getStackTraceString(throwable));
        }

        try{
            // Installs the JSI customization on the JSIManager singleton; a later assignment
            // elsewhere would replace it.
            JSIManager.INSTANCE.customService = new JSICustom();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        //初始化Chat组件
        try{
            initChatComponent();
            initDefaultChat();
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }
        //好友化
        try {
            // Failures here are only printed to the stack trace, not sent to MessageLog like the
            // earlier steps.
            TaoFriendModuleEntry.injectDependencies();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        // The marker is added even if earlier steps failed and were caught, so a failed module is
        // not retried on a later call.
        intedSet.add("UIComponent");
    }
}
