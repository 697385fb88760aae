/*
 * Starts and drives message sync for an account identifier through the MessageSyncFacade
 * singleton. initSync optionally brings up MessageKit monitoring, initialises the facade with a
 * host that reads account type and user id from AccountContainer, runs user init, and sets the
 * isInitSuccess flag. It then registers an ACCS connection receiver in the main process, registers
 * the "monitorCmd" push handler and starts a sync. startSync, passiveSync and sync only log and
 * return until that flag is set.
 */
package com.taobao.message.init;

import android.app.Application;
import android.content.IntentFilter;

import com.taobao.appfrmbundle.mkt.MKTHandler;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.init.accs.AccsConnectBroadcastReceiver;
import com.taobao.message.init.provider.MessageKitUtil;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.monitor.MessageArriveCompensation;
import com.taobao.message.monitor.MonitorGuardian4IM;
import com.taobao.message.sync_sdk.ISyncSDK;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.tao.Globals;
import com.taobao.tao.messagekit.base.MsgRouter;

/**
 * @Description: MessageSyncFacade
 *
 */
public class MessageSyncFacadeWrapper {
    private static final String TAG = "MessageSyncFacadeWrapper";
    /**
     * Volatile so that a true written by initSync is seen by callers of the sync methods on other
     * threads.
     */
    private volatile static boolean isInitSuccess = false;

    public static void initSync(final String identifier, final Application application){
        // The MessageKit setup and the arrival compensation for this account's user id run only
        // when MessageKit is present.
        if (MessageKitUtil.haveMessageKit()) {
            MKTHandler.getInstance().init(Globals.a());
            MsgRouter.a().c().a(new MonitorGuardian4IM());
            MsgRouter.a().c().b();
            MessageArriveCompensation messageArriveCompensation = new MessageArriveCompensation(identifier, String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()));
            messageArriveCompensation.compensation();
        }
        // The host reads AccountContainer on each call, so it returns the account's current user
        // id and type.
        MessageSyncFacade.getInstance().init(identifier, application, new ISyncSDK.ISyncHost() {
            @Override
            public int getAccountType(String identifier) {
                return AccountContainer.getInstance().getAccount(identifier).getAccountType();
            }
            @Override
            public String getUserID(String identifier) {
                return String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
            }
        });
        // Without braces this if guards only the checkSyncSDKReset call; userInit runs in either
        // case.
        if (MessageSyncFacade.getInstance().useCrossPlatformSDK())
        MessageSyncFacade.getInstance().checkSyncSDKReset(identifier);
        MessageSyncFacade.getInstance().userInit(identifier);
        // The flag is set before registerSync and startSync, so the startSync call at the end of
        // initSync passes its guard.
        isInitSuccess = true;
        MessageLog.i(TAG, "initSync");

        IntentFilter filter = new IntentFilter("com.taobao.accs.intent.action.CONNECTINFO");
        AccsConnectBroadcastReceiver mAccsConnectBroadcastReceiver = new AccsConnectBroadcastReceiver();
        // The ACCS connect-info receiver is registered only in the main process.
        if (Env.isMainProgress()) {
            Globals.a().registerReceiver(mAccsConnectBroadcastReceiver, filter);
        }
        registerSync();
        startSync();
    }

    public static void startSync() {
        if (!isInitSuccess) {
            MessageLog.e(TAG, "startSync()");
            return;
        }
        // startSync takes the identifier from TaoIdentifierProvider rather than from a parameter,
        // and derives its namespace from the env params provider.
        String identifier = TaoIdentifierProvider.getIdentifier();
        int namespace = ConfigManager.getInstance().getEnvParamsProvider().getNamespace(identifier, null);
        MessageSyncFacade.getInstance().sync(identifier, namespace);
    }

    public static void passiveSync(String identifier, String data) {
        if (!isInitSuccess) {
            MessageLog.e(TAG,"passiveSync(" + identifier + "," + data + ") not initSuccess!!!!");
            return;
        }
        MessageSyncFacade.getInstance().passiveSync(identifier, data);
    }

    public static void sync(String identifier, int namespace) {
        if (!isInitSuccess) {
            MessageLog.e(TAG,"sync(" + identifier + "," + namespace + ") not initSuccess!!!!");
            return;
        }
        MessageSyncFacade.getInstance().sync(identifier, namespace);
    }

    private static void registerSync(){
        // The "monitorCmd" push handler is registered before startSync runs in initSync.
        MessageSyncFacade.getInstance().registerSyncPushDataHandler("monitorCmd", new CommandSyncPushDataHandler());
    }
}
