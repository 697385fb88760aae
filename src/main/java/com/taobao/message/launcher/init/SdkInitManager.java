/*
 * Drives per-account start-up and teardown of the messaging SDK through a lazily created
 * singleton. injectGlobalDependency must run once first, to install dependencies, register the
 * ACCS service and set up the global listeners. initSDK builds an account from the UserParam and
 * derives its identifier. It then registers channel initializers for the configured channel list
 * and sets up monitoring, sync and the message SDK. After that it initializes each channel,
 * notifies open points, registers services and starts receiving before recording the init state. A
 * status string per identifier lives in sInitMap and its channel list in identifierChannelMap;
 * isInit reads the first and unInit resets both.
 */
package com.taobao.message.launcher.init;

import android.app.Application;
import android.util.Log;

import com.alibaba.dingtalk.accs.DtAccsManager;
import com.alibaba.dingtalk.accs.Logger;
import com.alibaba.dingtalk.accs.connection.BridgeLogger;
import com.taobao.accs.ACCSManager;
import com.taobao.message.UserConfigManger;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IInitProgressOpenPoint;
import com.taobao.message.init.GlobalListenerDispatchImpl;
import com.taobao.message.init.accs.AccsReceiverCallback;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.launcher.IEventListener;
import com.taobao.message.launcher.IInitListener;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.init.dependency.EnvParamsProviderImpl;
import com.taobao.message.launcher.init.dependency.NewDependencyImpl;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.launcher.init.sync.SyncHostApplicationImp;
import com.taobao.message.launcher.login.ILoginListener;
import com.taobao.message.init.DefaultDependencyProviderImpl;
import com.taobao.message.launcher.provider.ICustomerInitProvider;
import com.taobao.message.launcher.provider.SearchConfig;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.message.sync_sdk.ISyncSDK;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;
import com.taobao.taobao.message.monitor.MonitorManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only one instance exists, reached through getInstance, because the constructor is private.
 */
public final class SdkInitManager implements IMessageSdkInit {
    private static final String TAG = "SdkInitManager";
    public static final String AMP_SYNC_SERVICE_ID = "amp-sync";
    /**
     * Init status per identifier. "-1" means not initialized or torn down, "1" is the no-login
     * identity and "2" is a logged-in identity; initSDK returns early on "2" and isInit compares
     * against these values.
     */
    private Map<String, String> sInitMap = new ConcurrentHashMap<>();
    /**
     * Channel list each identifier was initialized with. initChannel stores it and unInit reads it
     * to tear the same channels down, removing the entry when it finishes.
     */
    private Map<String, List<String>> identifierChannelMap = new ConcurrentHashMap<>();
    /**
     * Set at the end of injectGlobalDependency so later calls return at once; being static, it
     * covers the whole process rather than one instance.
     */
    private static boolean isInjectGlobalDependency;
    private static SdkInitManager instance;

    private SdkInitManager() {
    }

    /**
     * The second null check inside the lock keeps two threads racing on the first call from each
     * constructing an instance.
     */
    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * this is important
     */
    private static void injectInitServiceImpl(final String identifier, List<String> list) {
        if (list.contains("im_bc")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "im_bc", new BCNewChannelInitialize(identifier, "im_bc"));
        }
        if (list.contains("im_cc")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "im_cc", new CCNewChannelInitialize(identifier, "im_cc"));
        }
        if (list.contains("imba")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "imba", new ImbaNewChannelInitialize(identifier, "imba"));
        }
        if (list.contains("im_dingtalk")) {
            SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "im_dingtalk", new DTalkNewChannelInitialize(identifier, "im_dingtalk"));
        }
    }

    @Override
    public void unInit(String identifier) {
        try {
            callBackUnInitOpenPoint(identifier);
            ConversationCacheManager.getInstance(identifier).clearAll();
            sInitMap.put(identifier, "-1");
            List<String> list = identifierChannelMap.get(identifier);
            // With no stored list there is nothing to tear down; ServiceInitState is left
            // unchanged and no success line is logged.
            if (list == null) {
                String errorMessage = " unInit identifierChannelMap get channelList is null " +
                    identifier + " : " + identifierChannelMap.size() + " " + AccountContainer.getInstance();
                MessageLog.e(TAG, "unInit error is :" + errorMessage);
                return;
            }
            for (String channel : list) {
                MessageChannelInitializer channelInitializer = getInitService(identifier, channel);
                if (channelInitializer == null) {
                    MessageLog.e(TAG, "unInit error is : MessageChannelInitializer impl is null");
                }
                // Each channel is torn down in its own try, so an exception from one channel still
                // lets the remaining channels run.
                try {
                    channelInitializer.unInit();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, " unInit error " + Log.getStackTraceString(e));
                }
            }
            // Reached only after the loop; an exception thrown by any earlier step goes to the
            // outer catch and skips both the state reset and the map removal.
            ServiceInitState.getInstance().setState(identifier, false);
            identifierChannelMap.remove(identifier);
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, " unInit error " + Log.getStackTraceString(e));
        }
        // Also logged after the outer catch has run, so this line does not prove that every step
        // succeeded.
        MessageLog.e(TAG, "unInit success :" + identifier);
    }

    /**
     * Calls onUnInit on every registered open point; a Throwable from one is logged and the next
     * one still runs.
     */
    private void callBackUnInitOpenPoint(String identifier) {
        List<IInitProgressOpenPoint> list = DataOpenPointManager.getInstance().getInitProgressOpenPointInstance();
        if (list.size() > 0) {
            for (IInitProgressOpenPoint openPoint : list) {
                try {
                    openPoint.onUnInit(identifier);
                } catch (Throwable e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, "callBackUnInitOpenPoint error " + e);
                }
            }
        }
    }

    /**
     * If a customer init provider is registered and declines UI init for this identifier, no open
     * point is called. Without a provider, every open point gets onSDKServiceInjectAfter, and a
     * Throwable from one does not stop the rest.
     */
    private void callBackInitProgressOpenPoint(String identifier) {
        ICustomerInitProvider iCustomerInitProvider = GlobalContainer.getInstance().get(ICustomerInitProvider.class);
        if (iCustomerInitProvider != null) {
            if (!iCustomerInitProvider.isInitUI(identifier)) {
                MessageLog.e(TAG, " init ui false " + identifier);
                return;
            }
        }
        List<IInitProgressOpenPoint> list = DataOpenPointManager.getInstance().getInitProgressOpenPointInstance();
        if (list.size() > 0) {
            for (IInitProgressOpenPoint openPoint : list) {
                try {
                    openPoint.onSDKServiceInjectAfter(identifier);
                } catch (Throwable e) {
                    e.printStackTrace();
                    MessageLog.e(TAG, "callBackInitProgressOpenPoint error " + e);
                }
            }
        }
    }

    private MessageChannelInitializer getInitService(String identifier, String name) {
        return SdkInitContainer.getInstance().get(MessageChannelInitializer.class, identifier, name);
    }

    /**
     * Registers the identifier's conversation cache, remembers the list for unInit, then calls
     * initService on each channel in list order. A missing initializer throws in debug builds.
     * Otherwise the method returns at once, so later channels are skipped and neither
     * ServiceInitState nor launch monitoring is recorded.
     */
    private void initChannel(String identifier, List<String> list) {
        // A null or empty list registers nothing and sets no state.
        if (list == null || list.isEmpty()) {
            return;
        }
        GlobalContainer.getInstance().register(IConversationCache.class, identifier, "",
            ConversationCacheManager.getInstance(identifier));
        identifierChannelMap.put(identifier, list);
        for (String channelResource : list) {
            MessageChannelInitializer channelInitializer = getInitService(identifier, channelResource);
            if (channelInitializer == null) {
                if (Env.isDebug()) {
                    throw new RuntimeException(" MessageChannelInitializer impl is null" + identifier + " " + channelResource);
                } else {
                    MessageLog.e(TAG, " MessageChannelInitializer impl is null " + identifier + " " + channelResource);
                    return;
                }
            } else {
                MessageLog.e(TAG, "channelInitializer initService with " + identifier + " " + channelResource);
                channelInitializer.initService();
            }
        }
        ServiceInitState.getInstance().setState(identifier, true);
        monitorLaunch(identifier, list);
    }

    @Override
    public String initSDK(final UserParam userParam) {
        if (userParam == null) {
            throw new RuntimeException(" hi brother initSDK userParam is  error ");
        }
        if (!Env.isMainProgress()) {
            MessageLog.e(TAG, " initSDK is not mainProgress ");
            return "";
        }
        long startTime = System.currentTimeMillis();
        // initAccount also stores the account in AccountContainer, where setInitState and the sync
        // host read it back later.
        IAccount iAccount = initAccount(userParam);
        // The numeric user id is concatenated with "" to turn it into text; for a UserParam
        // without a user id this text is "-1", set in initAccount.
        String identifier = TaoIdentifierProvider.getIdentifier(iAccount.getUserId() + "");
        MessageLog.e(TAG, "start initSDK " + identifier);
        // A missing entry is treated as "-1", which never matches the early-return state.
        String prevStatus = sInitMap.get(identifier) == null ? "-1" : sInitMap.get(identifier);
        if (TextUtils.equals(prevStatus, "2")) {
            MessageLog.e(TAG, "init SDk  return because success " + identifier);
            return identifier;
        }
        initUserConfig(identifier);
        MessageLog.d(TAG, "init SDk start initSDK  " + identifier + " " + Env.isDebug());
        // This one list drives every later step, so a channel left out of it is never initialized,
        // started or torn down.
        List<String> channelList = getInitChannelList(identifier);
        //this is important
        injectInitServiceImpl(identifier, channelList);
        /**
         * for monitor
         */
        MonitorManager.init(new MessageMonitorApplicationImpl(identifier), String.valueOf(iAccount.getUserId()));
        /**
         * 初始化新的sdk的其他信息
         */
        initNewSDkDependency(identifier, channelList);
        /**
         * 初始化频道
         */
        initChannel(identifier, channelList);
        /**
         * 开放点
         */
        callBackInitProgressOpenPoint(identifier);
        /**
         * 配置中心配置
         */
        new SearchConfig(identifier, channelList).init();
        /**
         * init and reg all service impl
         */
        AllServiceInit.init(identifier, channelList);
        //cmd init
        CmdServiceInit.init();
        /**
         * starReceive
         */
        startReceiveMessage(identifier, channelList);
        /**
         * 设置初始化状态
         */
        setInitState(identifier);
        // Elapsed wall-clock milliseconds for the whole sequence; for example, a start of 1000 and
        // an end of 1350 logs 350.
        MessageLog.e(TAG, "initSDK use time is " + (System.currentTimeMillis() - startTime) + " " + identifier);
        return identifier;
    }

    /**
     * Gives the identifier's user config a link monitor provider that forwards each call unchanged
     * to the LinkMonitorManager of the captured identifier. The manager is looked up on every
     * call, so each account reports only to its own manager.
     */
    private void initUserConfig(final String identifier) {
        UserConfigManger.getInstance(identifier).setLinkMonitorProvider(new ILinkMonitorProvider() {
            @Override
            public String addStartNode(String node, Map<String, Object> map, CountInfo countInfo) {
                return LinkMonitorManager.getInstance(identifier).addStartNode(node, map, countInfo);
            }

            @Override
            public String addStartNodeIfNotExist(String node, Map<String, Object> map, CountInfo countInfo) {
                return LinkMonitorManager.getInstance(identifier).addStartNodeIfNotExist(node, map, countInfo);
            }

            @Override
            public void addCompleteNode(String node) {
                LinkMonitorManager.getInstance(identifier).addCompleteNode(node);
            }

            @Override
            public void addNodeExtInfo(String node, Map<String, Object> map) {
                LinkMonitorManager.getInstance(identifier).addNodeExtInfo(node, map);
            }

            @Override
            public void addMonitorError(String node, MonitorErrorInfo errorInfo) {
                LinkMonitorManager.getInstance(identifier).addMonitorError(node, errorInfo);
            }

            @Override
            public void monitorError(MonitorErrorInfo errorInfo, String node) {
                LinkMonitorManager.getInstance(identifier).monitorError(errorInfo, node);
            }
        });
    }

    /**
     * 设置初始化状态
     * @param identifier
     */
    private void setInitState(String identifier) {
        // A login listener is told of success only when the account exists and reports being
        // logged in on the im_cc channel.
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account != null && account.isLogin(identifier, "im_cc")) {
            ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
            if (loginListener != null) {
                loginListener.onLoginSuccess("00006", identifier);
            }
        }
        // The no-login identity gets "1", any other non-empty identifier gets "2", and an empty
        // identifier stays "-1".
        String state = "-1";
        if (TextUtils.equals(identifier, "default_identity_no_login")) {
            state = "1";
        } else if (!TextUtils.isEmpty(identifier)) {
            state = "2";
        }
        sInitMap.put(identifier, state);
        IInitListener initListener = GlobalContainer.getInstance().get(IInitListener.class);
        if (initListener != null) {
            // setInitStatus is called for every state, but onInitSuccess fires only for the
            // logged-in state "2".
            initListener.setInitStatus(identifier, state);
            if (state == "2") {
                initListener.onInitSuccess(identifier);
            }
        }
    }

    /**
     * start receiveMessage
     * @param identifier
     * @param list all channel
     */
    private void startReceiveMessage(final String identifier, List<String> list) {
        // The no-login identity never starts receiving messages.
        if (TextUtils.equals(identifier, "default_identity_no_login")) {
            return;
        }
        for (String channel : list) {
            MessageChannelInitializer initService = getInitService(identifier, channel);
            // A channel with no initializer is skipped; initChannel has already rejected a missing
            // one in debug builds.
            if (initService == null) {
                continue;
            }
            initService.startReceiveMessage();
        }
    }

    /**
     * Commits at most one launch count per identifier and channel per day. The stored timestamp
     * under LaunchMonitorTime#identifier#channel#New is compared with today's midnight. A stamp
     * from yesterday evening is below midnight, so a count of 1 is sent and the stamp is updated
     * to now; a second launch today finds the stamp at or after midnight and sends nothing. A
     * missing key reads as 0, so the first launch always counts.
     */
    private void monitorLaunch(String identifier, List<String> list) {
        MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
        for (String channelName : list) {
            // The #New suffix becomes part of both the counter name and the preference key.
            channelName = channelName + "#New";
            String lastMonitorTime = "LaunchMonitorTime#" + identifier + "#" + channelName;
            if (SharedPreferencesUtil
                .getLongSharedPreference(lastMonitorTime, 0)
                < TimeUtil.getCurDay0ClockInMillis()) {
                monitorProvider.commitCount("MessagePlatform", "Launcher", channelName, 1);
                SharedPreferencesUtil.addLongSharedPreference(lastMonitorTime,
                    ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
            }
        }
    }

    private List<String> getInitChannelList(String identifier) {
        return ChannelHelper.getInstance().getInitChannelList(identifier);
    }

    /**
     * When im_bc is in the list, sends the ACCS bridge's log output through MessageLog under the
     * ACCS_MODULE tag at verbose level, then initializes DtAccsManager and logs how long that
     * took. The sync facade, the sync reset check and the message SDK are set up whatever the
     * channel list holds.
     */
    private void initNewSDkDependency(String identifier, List<String> list) {
        if (list.contains("im_bc")) {
            long startTime = System.currentTimeMillis();
            final String ACCS_MODULE = "ACCS_MODULE";
            BridgeLogger.setLogger(new Logger() {
                @Override
                public void d(String tag, String msg) {
                    MessageLog.d(ACCS_MODULE, tag, msg);
                }

                @Override
                public void w(String tag, String msg) {
                    MessageLog.w(ACCS_MODULE, tag, msg);
                }

                @Override
                public void i(String tag, String msg) {
                    MessageLog.i(ACCS_MODULE, tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    MessageLog.e(ACCS_MODULE, tag, msg);
                }
            });
            BridgeLogger.setLevel(Log.VERBOSE);
            DtAccsManager.getInstance().init(Env.getApplication(), "accs-impaas");
            MessageLog.e(TAG, "DtAccsManager init time is " + (System.currentTimeMillis() - startTime));
        }

        MessageSyncFacade.getInstance()
            .init(identifier, new SyncHostApplicationImp(identifier), Env.getApplication(), new ISyncSDK.ISyncHost() {
                @Override
                public String getUserID(String identifier) {
                    return String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());

                }

                @Override
                public int getAccountType(String identifier) {
                    return AccountContainer.getInstance().getAccount(identifier).getTargetType();
                }
            });

        NewMessageSyncInit.checkSyncSDKReset(identifier);

        MessageSDKBizMgr.getInstance().initMessageSDK(new NewDependencyImpl());
    }

    @Override
    public void injectGlobalDependency(Application application, GlobalConfigInfo configInfo) {
        if (application == null) {
            throw new RuntimeException(" hi brother injectGlobalDependency  application is  null ");
        }
        if (configInfo == null) {
            throw new RuntimeException(" hi brother injectGlobalDependency  configInfo is  null ");
        }
        if (isInjectGlobalDependency) {
            MessageLog.e(TAG, " injected GlobalDependency return ");
            return;
        }
        DependencyManager.injectDependency(new DefaultDependencyProviderImpl(new EnvParamsProviderImpl(application, configInfo)));
        /**
         * 注册ACCS服务到ACCS框架
         */
        ACCSManager.registerSerivce(Env.getApplication(), AMP_SYNC_SERVICE_ID, AccsReceiverCallback.class.getName());

        // A single dispatcher object is registered as the login, init and event listener, so
        // lookups such as those in setInitState all reach the same instance.
        GlobalListenerDispatchImpl listenerDispatch = new GlobalListenerDispatchImpl();
        GlobalContainer.getInstance().register(ILoginListener.class, listenerDispatch);
        GlobalContainer.getInstance().register(IInitListener.class, listenerDispatch);
        GlobalContainer.getInstance().register(IEventListener.class, listenerDispatch);
        // Set last, so a call that threw partway through can be tried again.
        isInjectGlobalDependency = true;
    }

    /**
     * Builds an account from the UserParam, using the app id prefix as the domain; an empty user
     * id becomes -1. The user id and account type go through Long.parseLong and Integer.parseInt,
     * so a non-numeric value throws NumberFormatException out of initSDK. The account is stored
     * under the identifier that AccountContainer derives for it.
     */
    private AccountProvider initAccount(UserParam userParam) {
        final String domain = AccountUtils.getPrefixFromAppId(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
        MessageLog.e(TAG, "-- domain : " + domain);
        AccountProvider accountProvider;
        if (!TextUtils.isEmpty(userParam.getUserId())) {
            accountProvider = new AccountProvider(userParam.getUserNick(), Long.parseLong(userParam.getUserId()),
                Integer.parseInt(userParam.getAccountType()), domain);
        } else {
            accountProvider = new AccountProvider(userParam.getUserNick(), -1L,
                Integer.parseInt(userParam.getAccountType()), domain);
        }
        String identifier = AccountContainer.getInstance().getIdentifier(accountProvider);
        AccountContainer.getInstance().putAccount(identifier, accountProvider);
        return accountProvider;
    }

    /**
     * True only when the state matches the kind of identifier: "1" for the no-login identity, "2"
     * for any other. An empty identifier or a missing entry gives false.
     */
    public boolean isInit(String identifier) {
        if(TextUtils.isEmpty(identifier)){
            return false;
        }
        if (TextUtils.equals(identifier, "default_identity_no_login")) {
            return TextUtils.equals(sInitMap.get(identifier), "1");
        } else {
            return TextUtils.equals(sInitMap.get(identifier), "2");
        }
    }
}
