/*
 * Answers the SDK's environment queries from the Application and GlobalConfigInfo given at
 * construction. Building it has global side effects: it initialises ChannelHelper with the
 * configured channel types, hands the application to SysUtil, and registers the host's login-state
 * provider in GlobalContainer. Values tied to the optional paas config fall back to defaults when
 * that config is absent. Mtop credentials are chosen by biz type.
 */
package com.taobao.message.launcher.init.dependency;

import android.app.Application;

import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.IAppBackGroundProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.utils.ChannelHelper;

public class EnvParamsProviderImpl implements EnvParamsProvider {

    private Application mApplication;
    private GlobalConfigInfo mGlobalConfigInfo;
    private IAppBackGroundProvider mIAppBackGroundProvider;

    public EnvParamsProviderImpl(Application application, GlobalConfigInfo globalConfigInfo){
        this.mApplication = application;
        this.mGlobalConfigInfo = globalConfigInfo;
        ChannelHelper.getInstance().init(globalConfigInfo.getInitChannelTypeList());
        /**
         *设置app环境变量
         */
        SysUtil.setApplication(application);
        // isAppBackGround() calls this provider directly, so the config must supply a non-null
        // one.
        mIAppBackGroundProvider = globalConfigInfo.getAppBackGroundProvider();
        GlobalContainer.getInstance()
                .register(IAppLoginStateProvider.class, globalConfigInfo.getAppLoginStateProvider());
    }

    @Override
    public String getAppKey(String accountType) {
        // accountType is not consulted, so every account type gets the one configured app key.
        return mGlobalConfigInfo.getAppKey();
    }

    @Override
    public Application getApplication() {
        return mApplication;
    }

    @Override
    public String getDingPaasAppKey() {
        // Like getYwAppKey, returns "" when there is no paas config.
        if (mGlobalConfigInfo.getPaasConfig() != null){
            return mGlobalConfigInfo.getPaasConfig().getPaasAppKey();
        }
        return "";
    }

    @Override
    public int getEnvType() {
        return mGlobalConfigInfo.getEnvType();
    }

    @Override
    public int getNamespace(String identifier, String type) {
        // the sync namespace the host gives no value for: 0, as the older DefaultEnvParamsProvider answers
        return 0;
    }

    @Override
    public String getMtopAccessKey(String bizType) {
        return getMtopAccessKey(mGlobalConfigInfo,bizType);
    }

    @Override
    public String getMtopAccessToken(String bizType) {
        return getMtopAccessToken(mGlobalConfigInfo,bizType);
    }

    @Override
    public String getSyncDataFolderName() {
        return mGlobalConfigInfo.getSyncDataFolderName();
    }

    @Override
    public String getTTID() {
        return mGlobalConfigInfo.getTtid();
    }

    @Override
    public int getYwAppId() {
        // Returns -1 when no paas config is present.
        if (mGlobalConfigInfo.getPaasConfig() != null){
            return mGlobalConfigInfo.getPaasConfig().getYwAppId();
        }
        return -1;
    }

    @Override
    public String getYwAppKey() {
        if (mGlobalConfigInfo.getPaasConfig() != null){
            return mGlobalConfigInfo.getPaasConfig().getYwAppKey();
        }
        return "";
    }

    @Override
    public boolean isAppBackGround() {
        return mIAppBackGroundProvider.isAppBackGround();
    }

    @Override
    public boolean isDebug() {
        return  mGlobalConfigInfo.isSdkIsDebug();
    }

    @Override
    public boolean isMainProcess() {
        // Reports the main process without checking which process is running.
        return true;
    }

    @Override
    public boolean isMessageSDKCombineDatabase() {
        return mGlobalConfigInfo.isMessageSDKCombineDatabase();
    }

    @Override
    public boolean isSellerApp() {
        return mGlobalConfigInfo.isSellerApp();
    }

    @Override
    public boolean useLocalConversation() {
        return mGlobalConfigInfo.isUseLocalConversation();
    }

    /**
     * "im_cc" and any unlisted biz type use the amp config. "imba" prefers the imba config and
     * falls back to the amp config when none is set. For example, "imba" without an imba config
     * returns the amp access key.
     */
    private String getMtopAccessKey(GlobalConfigInfo globalConfigInfo,String bizType){
        if (TextUtils.equals(bizType, "im_cc")) {
            return globalConfigInfo.getAmpConfig().getMtopAccessKey();
        } else if (TextUtils.equals(bizType, "imba")) {
            if (globalConfigInfo.getImbaConfig() != null) {
                return globalConfigInfo.getImbaConfig().getMtopAccessKey();
            }
            return globalConfigInfo.getAmpConfig().getMtopAccessKey();
        }else {
            return globalConfigInfo.getAmpConfig().getMtopAccessKey();
        }
    }

    /**
     * Uses the same choice as getMtopAccessKey, so the key and token for a biz type come from the
     * same config.
     */
    private String getMtopAccessToken(GlobalConfigInfo globalConfigInfo, String bizType){
        if (TextUtils.equals(bizType, "im_cc")) {
            return globalConfigInfo.getAmpConfig().getMtopAccessToken();
        } else if (TextUtils.equals(bizType, "imba")) {
            if (globalConfigInfo.getImbaConfig() != null) {
                return globalConfigInfo.getImbaConfig().getMtopAccessToken();
            }
            return globalConfigInfo.getAmpConfig().getMtopAccessToken();
        }else {
            return globalConfigInfo.getAmpConfig().getMtopAccessToken();
        }
    }
}
