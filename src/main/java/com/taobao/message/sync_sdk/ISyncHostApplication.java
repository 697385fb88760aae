/*
 * Per-account host callbacks; MessageSyncFacade keeps one per identifier and returns it through
 * getSyncHostApplication.
 */
package com.taobao.message.sync_sdk;

import com.taobao.messagesdkwrapper.syncsdk.host.ISyncFullLink;

/**
 * 宿主应用提供给同步 SDK 的信息：appKey、设备 id、全链路 traceId 与上报者
 */
public interface ISyncHostApplication {
    String getAppkey();

    String getDeviceId();

    String getFullLinkTraceId(String identifier);

    ISyncFullLink getSyncFullLink(String identifier);
}
