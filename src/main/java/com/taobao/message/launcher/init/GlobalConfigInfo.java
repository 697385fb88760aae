/*
 * A mutable holder with a no-argument constructor: the host fills it through setters and the SDK
 * reads it through getters. Nothing is checked or copied, so an unset field reads as null, 0 or
 * false. The two nested types have only constructors and getters, so their values are fixed once
 * they are built. ampConfig and imbaConfig share the MtopConfig type and differ only in the field
 * that holds them.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.kit.provider.IAppBackGroundProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;

import java.util.List;

/**
 * What the host app hands the messaging SDK once at start: the channels to start, its keys and
 * environment, the background and login state of the app, and the mtop access of each channel.
 */
public class GlobalConfigInfo {

    /** The account keys of the paas (WangXin/DingTalk) side. */
    public static class PaasConfig {
        /**
         * With no setters, these keep the values given to the constructor; a null key is stored as
         * given.
         */
        private String paasAppKey;
        private int ywAppId;
        private String ywAppKey;

        public PaasConfig(String paasAppKey, int ywAppId, String ywAppKey) {
            this.paasAppKey = paasAppKey;
            this.ywAppId = ywAppId;
            this.ywAppKey = ywAppKey;
        }

        public String getPaasAppKey() {
            return paasAppKey;
        }

        public int getYwAppId() {
            return ywAppId;
        }

        public String getYwAppKey() {
            return ywAppKey;
        }
    }

    /** The mtop access key and token of a channel's server calls. */
    public static class MtopConfig {
        /**
         * Set only by the constructor; each channel that needs mtop access gets its own instance.
         */
        private String mtopAccessKey;
        private String mtopAccessToken;

        public MtopConfig(String mtopAccessKey, String mtopAccessToken) {
            this.mtopAccessKey = mtopAccessKey;
            this.mtopAccessToken = mtopAccessToken;
        }

        public String getMtopAccessKey() {
            return mtopAccessKey;
        }

        public String getMtopAccessToken() {
            return mtopAccessToken;
        }
    }

    /**
     * Holds the caller's list itself, so later changes the caller makes to it show through here.
     */
    private List<String> initChannelTypeList;
    /**
     * Both providers are stored without a null check; a reader gets null when the host set none.
     */
    private IAppBackGroundProvider appBackGroundProvider;
    private IAppLoginStateProvider appLoginStateProvider;
    private String appKey;
    private String ttid;
    /**
     * Stays 0 unless the host sets it.
     */
    private int envType;
    private boolean sdkIsDebug;
    private String syncDataFolderName;
    /**
     * All four flags below read false unless the host sets them.
     */
    private boolean messageSDKCombineDatabase;
    private boolean sellerApp;
    private boolean useLocalConversation;
    private PaasConfig paasConfig;
    /**
     * The setters store the given instance; passing null clears the config.
     */
    private MtopConfig ampConfig;
    private MtopConfig imbaConfig;

    public List<String> getInitChannelTypeList() {
        return initChannelTypeList;
    }

    public void setInitChannelTypeList(List<String> initChannelTypeList) {
        // Replaces the reference only; no copy of the list is made.
        this.initChannelTypeList = initChannelTypeList;
    }

    public IAppBackGroundProvider getAppBackGroundProvider() {
        return appBackGroundProvider;
    }

    public void setAppBackGroundProvider(IAppBackGroundProvider appBackGroundProvider) {
        this.appBackGroundProvider = appBackGroundProvider;
    }

    public IAppLoginStateProvider getAppLoginStateProvider() {
        return appLoginStateProvider;
    }

    public void setAppLoginStateProvider(IAppLoginStateProvider appLoginStateProvider) {
        this.appLoginStateProvider = appLoginStateProvider;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public boolean isSdkIsDebug() {
        return sdkIsDebug;
    }

    public void setSdkIsDebug(boolean sdkIsDebug) {
        this.sdkIsDebug = sdkIsDebug;
    }

    public String getSyncDataFolderName() {
        return syncDataFolderName;
    }

    public void setSyncDataFolderName(String syncDataFolderName) {
        this.syncDataFolderName = syncDataFolderName;
    }

    public boolean isMessageSDKCombineDatabase() {
        return messageSDKCombineDatabase;
    }

    public void setMessageSDKCombineDatabase(boolean messageSDKCombineDatabase) {
        this.messageSDKCombineDatabase = messageSDKCombineDatabase;
    }

    public boolean isSellerApp() {
        return sellerApp;
    }

    public void setSellerApp(boolean sellerApp) {
        this.sellerApp = sellerApp;
    }

    public boolean isUseLocalConversation() {
        return useLocalConversation;
    }

    public void setUseLocalConversation(boolean useLocalConversation) {
        this.useLocalConversation = useLocalConversation;
    }

    public PaasConfig getPaasConfig() {
        return paasConfig;
    }

    public void setPaasConfig(PaasConfig paasConfig) {
        this.paasConfig = paasConfig;
    }

    public MtopConfig getAmpConfig() {
        return ampConfig;
    }

    public void setAmpConfig(MtopConfig ampConfig) {
        this.ampConfig = ampConfig;
    }

    public MtopConfig getImbaConfig() {
        return imbaConfig;
    }

    public void setImbaConfig(MtopConfig imbaConfig) {
        this.imbaConfig = imbaConfig;
    }
}
