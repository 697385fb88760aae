/*
 * Keeps a registered IIntelligent and an insertion-ordered set of package names requested for
 * download; startDownload only records names, and getPendingDownloads returns a copy.
 */
package com.taobao.zcache;

import com.taobao.zcache.intelligent.IIntelligent;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 离线包模块：登记智能统计，收下要预先下载的包名；本构建没有离线包服务，待下载的包只记在这里
 */
public class ZCacheModuleManager {

    private static IIntelligent intelligent;

    /**
     * LinkedHashSet keeps first-request order and drops duplicate names; it is guarded by the
     * class lock in both synchronized methods.
     */
    private static final Set<String> pendingDownloads = new LinkedHashSet<>();

    public static void registerIntelligent(IIntelligent intelligent) {
        ZCacheModuleManager.intelligent = intelligent;
    }

    public static IIntelligent getIntelligent() {
        return intelligent;
    }

    public static synchronized void startDownload(Set<String> appNames) {
        if (appNames != null) {
            pendingDownloads.addAll(appNames);
        }
    }

    public static synchronized Set<String> getPendingDownloads() {
        return new LinkedHashSet<>(pendingDownloads);
    }
}
