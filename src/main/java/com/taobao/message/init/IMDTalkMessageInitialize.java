/*
 * Wires up the DTalk IM channel for one account identifier by registering its adapters and
 * services in the shared GlobalContainer. initialize first sets a Wukong init listener, then
 * registers a login-state adapter, then runs initDTalkService, then registers the conversation
 * view-map cache and the message-report open-point provider. Lookups and registrations made in the
 * listener and in initialize use the caller's type, while the login adapter and everything in
 * initDTalkService are keyed by the fixed type "im_dingtalk". The listener only fetches services
 * already in the container, so it depends on them being registered under the same identifier and
 * type.
 */
package com.taobao.message.init;

import com.taobao.accs.ACCSManager;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.adapter.imsg.impl.ProfileAdapterDTalkImpl;
import com.taobao.message.biz.DTalkOpenPointImplRegister;
import com.taobao.message.biz.openpointimpl.ComposeMessageReportOpenPointProvider;
import com.taobao.message.biz.viewmap.ImDTalkConversationViewMapDataCache;
import com.taobao.message.datasdk.ProfileSDKInitializer;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.provider.profile.IProfileAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.kit.callback.CallBack1;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.platform.service.conversation.IMDTalkConversationServiceImpl;
import com.taobao.message.platform.service.impl.IMDTalkExtServiceImpl;
import com.taobao.message.platform.service.impl.IMDTalkServiceImpl;
import com.taobao.message.platform.service.message.IMDTalkMessageServiceImpl;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.util.ConfigCenterManager;

/**
 * @Description  DTalk
 **/
public class IMDTalkMessageInitialize {

    /**
     * 初始化DTalk
     * @param identifier 用户
     * @param type IM类型
     */
    public static void initialize(final String identifier, final String type) {
        //DTalk添加消息监听
        WuKongAccessor.setIWukongInitListener(new IWukongInitListener() {
            // Runs once Wukong reports a successful init, fetching the message and conversation
            // services by the identifier and type captured from initialize and attaching DTalk
            // listeners to each.
            @Override
            public void onInitSuccess() {
                MessageLog.e("IMDTalkMessageInitialize ", "onInitSuccess ");
                IMDTalkMessageServiceImpl messageService = GlobalContainer.getInstance().get(IMDTalkMessageServiceImpl.class, identifier, type);
                // A service missing from the container for this identifier and type is skipped
                // rather than failing, so the other service still gets its listeners.
                if (null != messageService){
                    messageService.addDTalkListeners();
                }

                IMDTalkConversationServiceImpl conversationService = GlobalContainer.getInstance().get(IMDTalkConversationServiceImpl.class, identifier, type);
                if (null != conversationService){
                    conversationService.addDTalkListeners();
                }
            }
        });

        // Only isLogin carries behaviour, reading the login flag from WuKongAccessor and ignoring
        // both arguments; the other callbacks do nothing and getSid always returns null.
        ILoginStateAdapter iLoginStateAdapter = new ILoginStateAdapter() {
            @Override
            public boolean isLogin(String identifier, String type) {
                return WuKongAccessor.isLogin();
            }

            @Override
            public void applyToken(CallBack1 callback) {

            }

            @Override
            public String getSid() {
                return null;
            }

            @Override
            public void login(final boolean notifyLogout) {

            }
        };

        //登录状态
        GlobalContainer.getInstance().register(ILoginStateAdapter.class, identifier, "im_dingtalk", iLoginStateAdapter);
        //dtalkService
        initDTalkService(identifier);
        //DD适配层
        GlobalContainer.getInstance().register(ImDTalkConversationViewMapDataCache.class, identifier, type, new ImDTalkConversationViewMapDataCache(identifier, type));
        // initialize ripple MessageReportOpenPointProvider
        GlobalContainer.getInstance().register(MessageReportOpenPointProvider.class, identifier, type, new ComposeMessageReportOpenPointProvider.ImOpenPointProvider(identifier, type));
    }

    /**
     * 初始化dtalk服务
     * @param identifier 用户
     */
    public static void initDTalkService(String identifier){
        //为dtalk注册长链接
        ACCSManager.registerSerivce(Env.getApplication(), "taobao-dingtalk", "com.selrovel.protocol.android.LwpAccsService");

        // The account's numeric user id is turned into a string and handed to the DTalk profile
        // adapter below.
        String uid = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());

        //Profile SDK初始化
        ProfileSDKInitializer.inject(identifier, "im_dingtalk");

        //profile SDK 适配 dTalk
        ProfileAdapterDTalkImpl profileAdapterDingTalk = new ProfileAdapterDTalkImpl(identifier, "im_dingtalk", uid);
        // The profile SDK is injected before the DTalk profile adapter is registered under the
        // same identifier and "im_dingtalk" key.
        GlobalContainer.getInstance().register(IProfileAdapter.class, identifier, "im_dingtalk", profileAdapterDingTalk);

        //DataSDK服务
        IMDTalkServiceImpl imdTalkService = new IMDTalkServiceImpl(identifier, "im_dingtalk");
        // DataSDKService and DataSDKExtService are each backed by a DTalk implementation keyed by
        // identifier and "im_dingtalk".
        GlobalContainer.getInstance().register(DataSDKService.class, identifier, "im_dingtalk", imdTalkService);

        //DataSDKExt服务
        IMDTalkExtServiceImpl imdTalkExtService = new IMDTalkExtServiceImpl(identifier, "im_dingtalk");
        GlobalContainer.getInstance().register(DataSDKExtService.class, identifier, "im_dingtalk", imdTalkExtService);

        //注册openpoint配置
        DataSDKOpenPointConfig dataSDKOpenPointConfig = new DataSDKOpenPointConfig();
        // A default open-point config is registered before DTalkOpenPointImplRegister runs for the
        // same identifier and type.
        GlobalContainer.getInstance().register(DataSDKOpenPointConfig.class, identifier, "im_dingtalk", dataSDKOpenPointConfig);

        //注册对外接口
        DTalkOpenPointImplRegister.register(identifier, "im_dingtalk");
    }

    /**
     * 检查钉钉降级开关
     * @param identifier 用户
     * @param type IM类型
     */
    private static void initDingSdkDyDowngrade(String identifier, final String type) {
        // Reads the "dTalkIsDegree" switch from the config center, falling back to "0" when it is
        // absent.
        String isDegree = ConfigCenterManager.getDataConfig("dTalkIsDegree", "0");
        // Only the exact string "1" counts as downgraded; "0", the default or any other value
        // leaves bool false and nothing is logged.
        boolean bool = TextUtils.equals(isDegree, "1");
        if (bool){
            MessageLog.e("IMDTalkMessageInitialize", "IMDTalkMessageInitialize init  is degree " + isDegree );
            return;
        }
    }


}
