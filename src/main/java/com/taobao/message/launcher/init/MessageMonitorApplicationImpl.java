/*
 * Answers the monitor's questions about the app and one account identifier, computing each value
 * on every call with nothing cached here. The two account-dependent answers, app key and login,
 * look the account up in AccountContainer by the identifier given at construction. The rest read
 * Build, Env, NetworkUtil or the ACCS client. The package lookup and the ACCS query catch their
 * failures and answer null or false instead.
 */
package com.taobao.message.launcher.init;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.taobao.accs.ACCSClient;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.taobao.message.monitor.IMonitorApplication;

/**
 * What the message monitor logs of the app and the account: versions, app key, device, login,
 * network, mtop, ACCS and foreground state.
 */
public class MessageMonitorApplicationImpl implements IMonitorApplication {

    private static final String SDK_VERSION = "1.0.0";

    private final String identifier;

    public MessageMonitorApplicationImpl(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String appVersion() {
        try {
            // Reads the version name of the app's own package with flags 0, so no extra package
            // data is loaded.
            PackageInfo info = Env.getApplication().getPackageManager().getPackageInfo(Env.getApplication().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Any failure to read the package info reports the version as null instead of throwing
            // into the monitor.
            return null;
        }
    }

    @Override
    public String sdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public String deviceVersion() {
        return Build.MODEL;
    }

    @Override
    public String osVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String appKey() {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        // With no account for the identifier, Env.getAppKey receives null; otherwise the account
        // type as a decimal string, e.g. type 3 becomes "3".
        return Env.getAppKey(account == null ? null : String.valueOf(account.getAccountType()));
    }

    @Override
    public String deviceId() {
        return Env.getUtdid();
    }

    @Override
    public Integer login() {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        // Only the "im_cc" channel's login is checked; the answer is 1 when logged in and 0
        // otherwise, including when no account exists.
        return account != null && account.isLogin(identifier, "im_cc") ? 1 : 0;
    }

    @Override
    public Integer network() {
        return NetworkUtil.getNetworkStateCache();
    }

    @Override
    public Boolean mtop() {
        return NetworkUtil.isNetworkAvailable();
    }

    @Override
    public Boolean accs() {
        try {
            return ACCSClient.getAccsClient().isAccsConnected();
        } catch (Throwable e) {
            // Throwable is caught, so any error getting the ACCS client or asking it reports as
            // not connected.
            return false;
        }
    }

    @Override
    public Boolean foreground() {
        return !Env.isAppBackground();
    }
}
