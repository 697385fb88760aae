package com.taobao.windmill.bundle.container.core;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

/**
 * What the app-info service answers for a mini app: its info, its config once loaded, the API
 * licences granted to it, and the upgrade button shown when the container is too old for it.
 */
public class AppInfoModel implements Serializable {
    public InfoModel appInfo;
    public AppConfigModel appConfig;
    public JSONArray licenses;

    /** Why the app cannot be opened, as the app-info service tells it (shown on the error page). */
    public String errorInfo;
    public String errorSubInfo;
    public String errorLogo;

    public boolean needButton;
    public String buttonText;
    public String buttonUrl;

    public static class InfoModel implements Serializable {
        public String appId;
        public String appKey;
        public String appName;
        public String appLogo;
        public String appDesc;
        public String version;
        public String templateAppId;
        /** "1": the app's own package (zCacheKey), "2": its template's package (templateZcacheKey). */
        public String type;
        public String zCacheKey;
        public String templateZcacheKey;
        public String zipUrl;
        public String frameTempType;
        public String messageUrl;
        public String schemaData;
        public int minSdkVersion;
        public List<String> supportAppkeys;
        public boolean licenseEnable;
        public boolean drawerEnable;
        public boolean footPrintEnable;
        public boolean favorEnable;
        public boolean abTestEnable;
    }
}
