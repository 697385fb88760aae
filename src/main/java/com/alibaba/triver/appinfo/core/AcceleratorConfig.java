package com.alibaba.triver.appinfo.core;

import java.io.Serializable;
import java.util.List;

/**
 * The app-info cache settings: how long a cached app info serves before a refresh (in seconds) and
 * the important apps whose info is refreshed when their time stamp changes.
 */
public class AcceleratorConfig implements Serializable {

    public long maxAsyncTime = AppInfoCenterInternal.DEF_MAX_ASYNC_SECONDS;
    public long firstAsyncTime;
    public List<ConfigItem> important;

    public long getMaxAsyncTime() {
        return maxAsyncTime;
    }

    public static class ConfigItem implements Serializable {
        public String appId;
        public long timeStamp;
        public boolean expired;
    }
}
