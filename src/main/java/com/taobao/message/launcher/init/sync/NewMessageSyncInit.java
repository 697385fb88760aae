/*
 * Sets up message sync for an account identifier. For the ImMessage type it registers a command
 * task factory and a rebase handler wrapped with a retry counter. It registers one accs connection
 * receiver per process, in the main process only. A sampling switch can request a manual sync at
 * startup. Identifiers are tracked in a static set, so repeated init calls are skipped until
 * unInit removes the identifier. checkSyncSDKReset separately resets the sync SDK once, based on
 * two persisted flags.
 */
package com.taobao.message.launcher.init.sync;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.launcher.init.sync.datatype.imcmd.CommandTaskFactory;
import com.taobao.message.launcher.init.sync.datatype.imcmd.NewImMessageSyncRebaseHandler;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;

import java.util.HashSet;
import java.util.Set;

public class NewMessageSyncInit {
    private static final String TAG = "MessageSyncFacadeWrapper";
    /**
     * 初始化的identifier;
     */
    private static Set<String> initIdentifiers = new HashSet<>();
    /**
     * Shared across all identifiers; once set it is never cleared here, so later inits do not
     * register a second receiver.
     */
    private static AccsConnectBroadcastReceiver sAccsReceiver = null;

    /**
     * Resets when either flag is missing, then writes only the missing ones; for example, with cc
     * true and imba false it resets and sets just imba, so the next call does nothing.
     */
    public static void checkSyncSDKReset(String identifier) {
        boolean localCC = SharedPreferencesUtil.getBooleanSharedPreference("cc_messagesdk_flag", false);
        boolean localImba = SharedPreferencesUtil.getBooleanSharedPreference("imba_messagesdk_flag", false);
        MessageLog.e(TAG, "localCC = " + localCC + ",localImba = " + localImba);
        if (!localCC || !localImba) {
            MessageSyncFacade.getInstance().syncSDKReset(identifier);
            if (!localCC) {
                SharedPreferencesUtil.addBooleanSharedPreference("cc_messagesdk_flag", true);
            }
            if (!localImba) {
                SharedPreferencesUtil.addBooleanSharedPreference("imba_messagesdk_flag", true);
            }
        }
    }
    public static void init(String identifier, Application application) {
        //如果当前identifier初始化失败或者未初始化则去初始化
        if(isInitSuccess(identifier)){
            return;
        }
        String userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        String channelType = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getTargetType());
        registerTaskFactoryAndRebaseHandler(identifier, userId, channelType);
        MessageLog.i(TAG, "initSync");
        // The null check is what limits registration to once per process, no matter how many
        // identifiers are initialized.
        if (Env.isMainProgress() && sAccsReceiver == null) {//accs状态反馈仅在主进程上
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
            sAccsReceiver = new AccsConnectBroadcastReceiver();
            // On API 33 and above, registering a receiver for non-system broadcasts requires an
            // exported flag; here it is not exported.
            if (Build.VERSION.SDK_INT >= 33) {
                Env.getApplication().registerReceiver(sAccsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                Env.getApplication().registerReceiver(sAccsReceiver, filter);
            }
        }
        ConfigurableInfoManager configurableInfoManager = ConfigurableInfoManager.getInstance();
        // Whether the startup sync runs is decided by the mpm_data_switch initManualSync sampling
        // config, with 0 passed as its last argument.
        if (configurableInfoManager.isSamplingRate("mpm_data_switch", "initManualSync", 0L)) {
            //启动时，手动触发一次同步
            MessageSyncFacade.getInstance().sync(identifier);
        }
        initIdentifiers.add(identifier);
    }
    /**
     * 判断是否初始化成功
     */
    private static boolean isInitSuccess(String identifier) {
        return initIdentifiers.contains(identifier);
    }
    private static void registerTaskFactoryAndRebaseHandler(String identifier, String userId, String channelType) {
        //注册taskFactory
        MessageSyncFacade.getInstance().registerTaskFactory(identifier, "ImMessage", new CommandTaskFactory(userId));
        //注册sync的Rebase回调
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, "ImMessage", "imCmd",
                new RetryCountSyncRebaseHandler(new NewImMessageSyncRebaseHandler(identifier, "im_cc")));
    }
    /**
     * Unknown identifiers are ignored. Removing the identifier lets a later init register
     * everything again, while the shared receiver stays registered.
     */
    public static void unInit(String identifier){
        if(initIdentifiers.contains(identifier)){
            MessageSyncFacade.getInstance().unInit(identifier);
            initIdentifiers.remove(identifier);
        }
    }
}
