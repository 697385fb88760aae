package com.alibaba.triver.appinfo.storage;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.io.Serializable;

/**
 * One row of the app-info cache: an app's info with its version and when it was last requested
 * and used.
 */
public class AppInfoDao implements Serializable {

    public String appId;
    public String version;
    public AppModel appInfo;
    public long lastRequestTimeStamp;
    public long lastUsedTimeStamp;
}
