/*
 * Brings up the messaging SDKs for one user. It records the user's identifier and account,
 * registers the login-state adapter, runs each initializer that the ISDKInitProvider flags enable,
 * and then reports success. Heavier setup runs afterwards on a background thread, which reads the
 * same flags again: the im_bc login and conversation load, message sync, data SDK entry, DingTalk
 * login and template sync. Static helpers cover DingTalk login and logout and the init-state
 * report, and every one of them looks up the account and listeners through AccountContainer and
 * GlobalContainer, keyed by the identifier.
 */
package com.taobao.message.init;

import android.app.Application;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.account.IAccount;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.adapter.relation.im.relation.sync.IMRelationInitAdapterImpl;
import com.taobao.message.adapter.relation.sync.ImbaRelationInitAdapterImpl;
import com.taobao.message.biz.init.YWSDk;
import com.taobao.message.group_adapter.sync_adapter.GroupInitAdapterImpl;
import com.taobao.message.init.external.ISDKInitProvider;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.InitUIService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.login.ILoginListener;
import com.taobao.message.login.WxLoginControl;
import com.taobao.message.platform.service.DataSDKEntry;
import com.taobao.message.platform.service.DataSDKInitializer;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.uibiz.templatesync.TemplateSyncManager;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.message.wangxin.business.conversation.WxConversationRebaseV2;

import java.util.HashMap;

public class SdkInitManager {

    private static final String TAG = "SdkInitManager";
    /**
     * Supplies the user nick and id, the per-SDK enable flags and the login-state adapter; both
     * the synchronous part of init and its background task read from it.
     */
    private ISDKInitProvider mISDKInitProvider;

    public SdkInitManager(ISDKInitProvider provider) {
        this.mISDKInitProvider = provider;
    }

    /**
     * With a null provider, init returns at once and nothing is registered or reported.
     */
    public void init() {
        if (mISDKInitProvider == null) {
            return;
        }
        // The identifier has to be set here before anything below reads it back through
        // getIdentifier. The user id is turned into a string by appending an empty string.
        TaoIdentifierProvider.setIdentifier(mISDKInitProvider.getUserNick(), mISDKInitProvider.getUserId() + "");
        AccountProvider accountProvider = null;
        String prefix = ConfigManager.getInstance().getEnvParamsProvider().getPreFix();
        if (!TextUtils.isEmpty(mISDKInitProvider.getUserId() + "")) {
            // Both branches pass 3 as the third constructor argument and the same prefix; only the
            // user id differs, with -1 used in the else branch.
            accountProvider = new AccountProvider(mISDKInitProvider.getUserNick(), mISDKInitProvider.getUserId(), Integer.parseInt("3"), prefix);
        } else {
            accountProvider = new AccountProvider(mISDKInitProvider.getUserNick(), -1l, Integer.parseInt("3"), prefix);
        }
        // Later lookups in initSync, loginDingTalk, logoutDingTalk and setInitState depend on this
        // stored account, and initSync reads it without a null check.
        AccountContainer.getInstance().putAccount(TaoIdentifierProvider.getIdentifier(), accountProvider);
        // The provider's adapter is registered for this identifier under the im_cc name, the same
        // name later passed to isLogin.
        GlobalContainer.getInstance().register(ILoginStateAdapter.class,TaoIdentifierProvider.getIdentifier(),"im_cc",mISDKInitProvider.getILoginStateAdapter());

        final String identifier = TaoIdentifierProvider.getIdentifier();
        // These initializers run on the calling thread in a fixed order (cc, bc, imba, dingtalk,
        // UI), each only when its provider flag is true.
        if (mISDKInitProvider.isInitCCSdk()) {
            CCMessageInitialize.initialize(identifier, "im_cc");
        }
        if (mISDKInitProvider.isInitBcSdk()) {
            BCMessageInitialize.initialize(identifier, "im_bc");
        }
        if (mISDKInitProvider.isInitImbaSdk()) {
            ImbaMessageInitialize.initialize(identifier, "imba");
        }
        if (mISDKInitProvider.isInitDTalkSdk()) {
            IMDTalkMessageInitialize.initialize(identifier, "im_dingtalk");
        }
        if (mISDKInitProvider.isInitUISdk()) {
            UIInitializer.initialize();
        }
        // Success is reported here, before the background task below is even queued, so listeners
        // hear of it while bc login, sync and data SDK setup are still pending.
        setInitState(identifier);
        // The task asks the provider for its flags again rather than reusing the values read
        // above, so the work it does follows the provider's answers at the time the task runs.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {

                // For im_bc the steps keep a fixed order: SDK setup with the app id and key, data
                // setup, the WxLoginControl login, event 10004, the pre-login UI hook, then the
                // conversation load.
                if (mISDKInitProvider.isInitBcSdk()) {
                    YWSDk.aliInit(Env.getApplication(), ConfigManager.getInstance().getEnvParamsProvider().getAppID(), ConfigManager.getInstance().getEnvParamsProvider().getAppKey());
                    YWSDk.initData(TaoIdentifierProvider.getIdentifier(), "im_bc");
                    //初始化后，开始进行旺信的登录
                    WxLoginControl.getInstance().wxLogin();
                    // The event listener and the UI service are optional; when none is registered
                    // in GlobalContainer, that step is skipped.
                    IEventListener eventListener = GlobalContainer.getInstance().get(IEventListener.class);
                    if (eventListener != null) {
                        eventListener.onEvent("10004", new HashMap<String, Object>());
                    }
                    InitUIService initUIService = GlobalContainer.getInstance().get(InitUIService.class);
                    if (initUIService != null) {
                        initUIService.initBeforeBCLoginSuccess(identifier, "im_bc");
                    }
                    WxConversationRebaseV2.loadConversation(false);
                }
                // Sync is set up once even when both cc and bc are enabled, and always before the
                // data SDK entries below.
                if (mISDKInitProvider.isInitCCSdk() || mISDKInitProvider.isInitBcSdk()) {
                    initSync(identifier, Env.getApplication());
                }
                if (mISDKInitProvider.isInitCCSdk()) {
                    DataSDKEntry.init(identifier, "im_cc", null);
                }
                if (mISDKInitProvider.isInitImbaSdk()) {
                    DataSDKEntry.init(identifier, "imba", null);
                }
                // fromInit is true here, so an account that is already logged in on im_dingtalk
                // still gets a success report.
                if (mISDKInitProvider.isInitDTalkSdk()) {
                    loginDingTalkByDegree(identifier, true);
                }
                // The template sync manager loads its cache and degrade setting before the first
                // sync starts.
                if (mISDKInitProvider.isInitUISdk()) {
                    TemplateSyncManager.getInstance().initCache();
                    TemplateSyncManager.getInstance().initDegrade();
                    TemplateSyncManager.getInstance().firstSync();
                }
            }
        });
    }


    /**
     * init sync
     */
    private void initSync(String identifier, Application application) {
        // The wrapper's initSync runs first and startSync runs last, so the expiry marks,
        // injections and reset check in between are all applied before syncing starts.
        MessageSyncFacadeWrapper.initSync(identifier, application);
        IMRelationInitAdapterImpl imRelationInitAdapter = null;
        ImbaRelationInitAdapterImpl imbaRelationInitAdapter = null;
        GroupInitAdapterImpl groupInitAdapter = null;

        // Expects an account stored under the identifier, as init does before queuing this task; a
        // missing account would throw a NullPointerException here.
        String uid = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        String accountType = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getAccountType());
        imRelationInitAdapter = new IMRelationInitAdapterImpl(identifier, "im_cc", uid, accountType, true);
        if (imRelationInitAdapter.isExpired()) {
            MessageSyncFacade.getInstance().setSyncExpired(identifier, imRelationInitAdapter.getModuleName());
        }
        // All three adapters are built whenever sync is set up, whether or not the imba flag is
        // on. Each one that reports itself expired gets its module marked expired in
        // MessageSyncFacade.
        imbaRelationInitAdapter = new ImbaRelationInitAdapterImpl(identifier, "imba", uid, accountType, true);
        if (imbaRelationInitAdapter.isExpired()) {
            MessageSyncFacade.getInstance().setSyncExpired(identifier, imbaRelationInitAdapter.getModuleName());
        }
        groupInitAdapter = new GroupInitAdapterImpl(identifier, "im_cc", uid, accountType);
        if (groupInitAdapter.isExpired()) {
            MessageSyncFacade.getInstance().setSyncExpired(identifier, groupInitAdapter.getModuleName());
        }
        // The data SDK initializers for im_cc and imba are looked up separately, and each is
        // injected only if one is registered.
        DataSDKInitializer dataSDKInitializer = GlobalContainer.getInstance().get(DataSDKInitializer.class, identifier, "im_cc");
        if (dataSDKInitializer != null) {
            dataSDKInitializer.inject();
        }
        dataSDKInitializer = GlobalContainer.getInstance().get(DataSDKInitializer.class, identifier, "imba");
        if (dataSDKInitializer != null) {
            dataSDKInitializer.inject();
        }
        // The reset check is skipped when the cross-platform sync SDK is in use.
        if (!MessageSyncFacade.getInstance().useCrossPlatformSDK()) {
            MessageSyncFacade.getInstance().checkSyncSDKReset(identifier);
        }
        MessageSyncFacadeWrapper.startSync();
    }

    /**
     * Only the exact value 1 for config key dTalkIsDegree blocks the login. For example, the
     * default 0 or a value of 2 goes on to loginDingTalk, while 1 only logs an error line.
     */
    public static void loginDingTalkByDegree(final String identifier, final boolean fromInit) {
        String isDegree = ConfigCenterManager.getDataConfig("dTalkIsDegree", "0");
        if (!TextUtils.equals(isDegree, "1")) {
            loginDingTalk(identifier, fromInit);
        } else {
            MessageLog.e(TAG, "loginDingTalkByDegree is degree " + isDegree + "");
        }
    }

    /**
     * Does nothing unless an account exists and is logged in on im_cc, and also does nothing for
     * the identifier default_identity_no_login.
     */
    public static void loginDingTalk(final String identifier, final boolean fromInit) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(identifier);
        if (iAccount == null || !iAccount.isLogin(identifier, "im_cc")) {
            return;
        }
        if (TextUtils.equals("default_identity_no_login", identifier)) {
            return;
        }
        // When already logged in on im_dingtalk, no new logon starts; success code 00002 with the
        // open id is reported only when the call comes from init.
        if (iAccount != null && iAccount.isLogin(identifier, "im_dingtalk")) {
            if (fromInit) {
                ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
                if (loginListener != null) {
                    loginListener.onLoginSuccess("00002", WuKongAccessor.openID() + "");
                }
            }
            return;
        }
        // Otherwise a logon starts with the user id as a string. Its outcome reaches any
        // registered ILoginListener as 00002 with the returned data, or as 00004 with the failure
        // message.
        WuKongAccessor.logon(identifier, "im_cc", AccountContainer.getInstance().getAccount(identifier).getUserId() + "", true, fromInit, new OperationResultListener<Long, Void>() {


            @Override
            public void onOperationSuccess(OperationResultModel<Long, Void> operationResultModel) {
                ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
                if (loginListener != null) {
                    loginListener.onLoginSuccess("00002", operationResultModel.data + "");
                }
            }

            @Override
            public void onOperationFailed(int i, String s, OperationResultModel<Long, Void> operationResultModel) {
                ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
                if (loginListener != null) {
                    loginListener.onLoginFailed("00004", "", s);
                }
            }

        });
    }

    public static void logoutDingTalk(String identifier) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(identifier);
        if (iAccount != null) {
            // The same logon call is made with false where loginDingTalk passes true, and with no
            // listener, so no outcome is reported; a missing account makes the whole method a
            // no-op.
            WuKongAccessor.logon(identifier, "im_cc", iAccount.getUserId() + "", false, true, null);
        }
    }

    /**
     * Login code 00006 is sent only when im_cc is logged in, but the init listener gets status 2
     * and onInitSuccess whatever the login state.
     */
    private static void setInitState(String identifier) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(identifier);
        if (iAccount != null && iAccount.isLogin(identifier, "im_cc")) {
            ILoginListener loginListener = GlobalContainer.getInstance().get(ILoginListener.class);
            if (loginListener != null) {
                loginListener.onLoginSuccess("00006", identifier);
            }
        }
        IInitListener initListener = GlobalContainer.getInstance().get(IInitListener.class);
        if (initListener != null) {
            initListener.setInitStatus(2);
            initListener.onInitSuccess(identifier);
        }
    }
}
