package com.taobao.message.launcher.init.dependency;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SecUtils;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.connect.MtopProxyImpl;
import com.taobao.message.launcher.init.IMtopProvider;
import com.taobao.message.launcher.init.MessageSDKLogLevelConfig;
import com.taobao.message.launcher.init.SdkInitContainer;
import com.taobao.messagesdkwrapper.messagesdk.host.IConfigurableListener;
import com.taobao.messagesdkwrapper.messagesdk.host.IConfigurableProxy;
import com.taobao.messagesdkwrapper.messagesdk.host.IFullLink;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.host.ILog;
import com.taobao.messagesdkwrapper.messagesdk.host.IMtopProxy;
import com.taobao.messagesdkwrapper.messagesdk.host.IUTProxy;
import com.taobao.messagesdkwrapper.messagesdk.model.AccessID;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobao.message.monitor.helper.TraceIdGenerateHelper;

/**
 * 初始化的时候，依赖的外部变量
 */

public class NewDependencyImpl extends IHostApplication {
    public static final String TAG = "NewDependencyImpl";
    private DingPaasDenpendencyImpl mDingPaasDenpendency = new DingPaasDenpendencyImpl();

    @Override
    public String decryptBySecurityGuard(String s) {
        return SecUtils.decryptBySecurityGuard(Env.getApplication(), s);
    }

    @Override
    public void downloadFile(String url, String type, ICallbackResultCode<Boolean> callback) {
    }

    @Override
    public IConfigurableProxy getConfigurableProxy() {
        return new IConfigurableProxy() {
            @Override
            public String getConfig(String configGroup, String configKey, String defaultValue) {
                return OrangeConfig.getInstance().getConfig(configGroup, configKey, defaultValue);
            }

            @Override
            public boolean getOnOffConfig(String configKey, String module, long uniqueId) {
                return ConfigurableInfoManager.getInstance().isSamplingRate(configKey, module, uniqueId);
            }

            @Override
            public void setConfigListener(final String configGroup, final IConfigurableListener listener) {
                OrangeConfig.getInstance().registerListener(new String[]{configGroup},
                        (key, configs) -> {
                            if (listener != null) {
                                listener.onConfigChanged();
                            }
                        }, false);

            }

            @Override
            public void removeAllListener() {

            }
        };
    }

    @Override
    public String simpleSpell(String s) {
        return ConfigManager.getInstance().getPinYinAdapter().getSimplePinyin(s);
    }

    @Override
    public String spell(String s) {
        return ConfigManager.getInstance().getPinYinAdapter().getFullPinyin(s);
    }

    @Override
    public String getFullLinkTraceID(String identity) {
        IAccount account = AccountContainer.getInstance().getAccount(identity);
        return new TraceIdGenerateHelper(String.valueOf(account.getUserId())).generateTraceId();
    }


    @Override
    public String domainFromType(String s) {
        return mDingPaasDenpendency.domainFromTargetType(s);
    }

    @Override
    public Target targetFromIdentifier(String identifier, int accountType) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (account == null) {
            if (Env.isDebug()) {
                throw new RuntimeException(" targetFromIdentifier  identifier is " + identifier + " get account is null ");
            }
            MessageLog.e(TAG, " targetFromIdentifier get account is null " + identifier);
            return null;
        }
        return Target.obtain(account.getTargetType() + "", account.getUserId() + "");
    }

    @Override
    public String typeFromDomain(String s) {
        return mDingPaasDenpendency.targetTypeFromDomain(s);
    }

    @Override
    public IFullLink getFullLink(String identifier, int accountType) {
        return new FullLinkImpl(identifier);
    }

    @Override
    public IMtopProxy getMtopProxy(String identifier, int accountType) {
        IMtopProvider provider = SdkInitContainer.getInstance().get(IMtopProvider.class);
        if (provider != null) {
            IMtopProxy mtopProxy = provider.getMtopProxy(identifier, accountType);
            if (mtopProxy == null && Env.isDebug()) {
                throw new RuntimeException(" hi brother IMtopProxy inject is null ");
            }
            return mtopProxy;
        }
        return new MtopProxyImpl(identifier);
    }

    @Override
    public ILog getLogProxy() {
        return new ILog() {
            @Override
            public boolean isEnabled(int logLevel) {
                if (Env.isDebug()) {
                    int currentLogLevel = MessageSDKLogLevelConfig.getLogLevel();
                    if (currentLogLevel == MessageSDKLogLevelConfig.LOG_LEVEL_ALL_ENABLE) {
                        return true;
                    }
                    if (currentLogLevel == MessageSDKLogLevelConfig.LOG_LEVEL_ERROR) {
                        if (logLevel >= 3) {
                            return true;
                        }
                    }
                } else {
                    if (logLevel >= 3) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void log(int logLevel, String logContent) {
                if (Env.isDebug()) {
                    if (logLevel == 0 || logLevel == 1) {
                        MessageLog.i("messagesdk_cpp", logContent);
                    } else if (logLevel == 2) {
                        MessageLog.w("messagesdk_cpp", logContent);
                    } else {
                        MessageLog.e("messagesdk_cpp", logContent);
                    }
                } else {
                    if (logLevel == 0 || logLevel == 1) {
                        MessageLog.i("messagesdk_cpp", logContent);
                    } else if (logLevel == 2) {
                        MessageLog.w("messagesdk_cpp", logContent);
                    } else {
                        MessageLog.e("messagesdk_cpp", logContent);
                    }
                }
            }
        };
    }

    @Override
    public String getAppName() {
        return mDingPaasDenpendency.getAppName();
    }

    @Override
    public String getAppVersion() {
        String versionName = ApplicationBuildInfo.getAppVersionName();
        if (TextUtils.isEmpty(versionName)) {
            return "8.9.0";
        }
        return versionName;
    }

    @Override
    public String getDeviceType() {
        return mDingPaasDenpendency.getDeviceType();
    }

    @Override
    public String getOSName() {
        return mDingPaasDenpendency.getOSName();
    }

    @Override
    public String getOSVersion() {
        return mDingPaasDenpendency.getOSVersion();
    }

    @Override
    public String getDeviceId() {
        String tmpDeviceid = mDingPaasDenpendency.getDeviceId();
        MessageLog.e(TAG, "getDeviceId is " + tmpDeviceid);
        return tmpDeviceid;
    }

    @Override
    public String getDeviceName() {
        return mDingPaasDenpendency.getDeviceName();
    }

    @Override
    public String getDeviceLocale() {
        return mDingPaasDenpendency.getDeviceLocale();
    }

    @Override
    public String getAppLocale() {
        return mDingPaasDenpendency.getAppLocale();
    }

    @Override
    public String getTimeZone() {
        return mDingPaasDenpendency.getTimeZone();
    }

    @Override
    public String getAppKey() {
        return Env.getAppKey("im_cc");
    }

    @Override
    public String getResourceDir() {
        return Env.getResourceDir();
    }

    @Override
    public String getDataDir() {
        return Env.getDataDir();
    }

    @Override
    public long getServerMilliTime() {
        return ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
    }

    @Override
    public int getEnvType() {
        int envType = ConfigManager.getInstance().getEnvParamsProvider().getEnvType();
        switch (envType) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 0;
            default:
                MessageLog.e(TAG, " getEnvType is error " + envType);
                return 2;
        }
    }

    @Override
    public AccessID getAccessID(String identifier) {
        return new AccessID(Env.getMtopAccessKey(identifier), Env.getMtopAccessToken(identifier));
    }

    @Override
    public IUTProxy getUTProxy() {
        return mDingPaasDenpendency.getUTProxy();
    }

    @Override
    public boolean isCombineDataBase() {
        return Env.isMessageSDKCombineDatabase();
    }

    @Override
    public String getPaasAppKey() {
        return mDingPaasDenpendency.getPaasAppKey();
    }

    @Override
    public String getIMPaaSFilePath() {
        return mDingPaasDenpendency.getIMPaaSFilePath();
    }

    @Override
    public boolean isAlwaysRoamMsgInSingleConv() {
        return mDingPaasDenpendency.isAlwaysRoamMsgInSingleConv();
    }
}
