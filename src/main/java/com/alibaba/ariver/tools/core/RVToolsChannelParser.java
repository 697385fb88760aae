/*
 * Classifies how a developer-tools session was launched, using the start bundle and remote config.
 * The checks run in a fixed priority: offline mode, then a link group in the bundle, then a link
 * group in config. The first match wins, and UNKNOWN is returned when none applies.
 */
package com.alibaba.ariver.tools.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.tools.core.permission.RVToolsChannel;

public class RVToolsChannelParser {

    private RVToolsChannelParser() {
    }

    public static RVToolsChannel parseChannel(StartClientBundle tinyAppStartBundle) {
        RVToolsChannel channel = RVToolsChannel.UNKNOWN;
        Bundle bundle = tinyAppStartBundle.startParams;
        if (startFromOfflineMode(bundle)) {
            channel = RVToolsChannel.START_BY_OTHER_TOOLS;
        } else if (startFromAlipayHomeScan(bundle)) {
            channel = RVToolsChannel.ALIPAY_HOME_SCAN;
        } else if (startFromAssistantScan()) {
            channel = RVToolsChannel.ASSISTANT_SCAN;
        }

        return channel;
    }

    /**
     * Any non-empty linkGroup value in the start bundle counts as a home-scan launch.
     */
    private static boolean startFromAlipayHomeScan(Bundle bundle) {
        String linkGroup = BundleUtils.getString(bundle, "linkGroup", "");
        return !TextUtils.isEmpty(linkGroup);
    }

    /**
     * Reads only global config, not the bundle. While rvtools_ide_link_group is set, every launch
     * that passes the earlier checks is classified as an assistant scan.
     */
    private static boolean startFromAssistantScan() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String linkGroup = configService.getConfig("rvtools_ide_link_group", "");
        return !TextUtils.isEmpty(linkGroup);
    }

    private static boolean startFromOfflineMode(Bundle bundle) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // The bundle decides when it says "true" in any letter case; otherwise the config value
        // decides. Config can therefore turn offline mode on but cannot turn off a bundle that
        // requests it.
        boolean enableOfflineModeFromBundle = "true".equalsIgnoreCase(bundle.getString("rvtoolsEnableOfflineMode"));
        boolean enableOfflineModeFromAH;

        if (!enableOfflineModeFromBundle) {
            enableOfflineModeFromAH = "true".equalsIgnoreCase(
                    configService.getConfig("rvtoolsEnableOfflineMode", ""));
        } else {
            enableOfflineModeFromAH = enableOfflineModeFromBundle;
        }

        return enableOfflineModeFromAH;
    }
}
