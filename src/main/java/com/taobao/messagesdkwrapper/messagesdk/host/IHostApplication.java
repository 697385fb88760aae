/*
 * Declares the host's services as abstract methods only; every answer comes from the subclass, and
 * this type holds no state.
 */
package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.AccessID;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

/**
 * What the app hands the message engine at MessageSDKBizMgr.initMessageSDK: device and app facts,
 * the account's access, and the app's proxies for config, logs, gateway, tracking and full-link
 * traces. The launcher's NewDependencyImpl fills it.
 */
@Keep
public abstract class IHostApplication {

    public abstract String decryptBySecurityGuard(String s);

    /**
     * The result arrives through the callback, not as a return value.
     */
    public abstract void downloadFile(String url, String type, ICallbackResultCode<Boolean> callback);

    public abstract IConfigurableProxy getConfigurableProxy();

    public abstract String simpleSpell(String s);

    public abstract String spell(String s);

    public abstract String getFullLinkTraceID(String identity);

    /**
     * domainFromType and typeFromDomain map Strings in opposite directions, and keeping the two
     * consistent is up to the subclass.
     */
    public abstract String domainFromType(String s);

    /**
     * Per-account calls take both the identifier and the account type, so one host can answer for
     * several accounts.
     */
    public abstract Target targetFromIdentifier(String identifier, int accountType);

    public abstract String typeFromDomain(String s);

    public abstract IFullLink getFullLink(String identifier, int accountType);

    public abstract IMtopProxy getMtopProxy(String identifier, int accountType);

    public abstract ILog getLogProxy();

    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getDeviceType();

    public abstract String getOSName();

    public abstract String getOSVersion();

    public abstract String getDeviceId();

    public abstract String getDeviceName();

    public abstract String getDeviceLocale();

    public abstract String getAppLocale();

    public abstract String getTimeZone();

    public abstract String getAppKey();

    public abstract String getResourceDir();

    public abstract String getDataDir();

    public abstract long getServerMilliTime();

    public abstract int getEnvType();

    /**
     * Takes only the identifier, unlike the per-account proxies, which also take an account type.
     */
    public abstract AccessID getAccessID(String identifier);

    public abstract IUTProxy getUTProxy();

    public abstract boolean isCombineDataBase();

    public abstract String getPaasAppKey();

    public abstract String getIMPaaSFilePath();

    public abstract boolean isAlwaysRoamMsgInSingleConv();
}
