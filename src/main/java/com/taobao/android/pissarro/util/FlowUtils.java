/*
 * Works out which editing flows are on from the flags of the shared Pissarro config. The flags
 * nest. Either advanced flag turns on the advanced, extended, basic and full flows. Single flow
 * turns on the basic and full flows. Either extended flag turns on the extended and full flows.
 */
package com.taobao.android.pissarro.util;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.external.Config;

public class FlowUtils {

    public static boolean isSingleFlow() {
        return Pissarro.getInstance().getConfig().isSingleFlowEnabled();
    }

    public static boolean isBasicFlow() {
        Config config = Pissarro.getInstance().getConfig();
        return config.isSingleFlowEnabled() || config.isAdvancedModeEnabled() || config.isAdvancedOptionEnabled();
    }

    public static boolean isFullFlow() {
        Config config = Pissarro.getInstance().getConfig();
        // Full flow is on as soon as any one of the five flags is set.
        return config.isSingleFlowEnabled() || config.isExtendedOptionEnabled() || config.isExtendedModeEnabled() || config.isAdvancedOptionEnabled() || config.isAdvancedModeEnabled();
    }

    public static boolean isAdvancedFlow() {
        Config config = Pissarro.getInstance().getConfig();
        return config.isAdvancedModeEnabled() || config.isAdvancedOptionEnabled();
    }

    public static boolean isExtendedFlow() {
        Config config = Pissarro.getInstance().getConfig();
        return config.isExtendedOptionEnabled() || config.isExtendedModeEnabled() || config.isAdvancedOptionEnabled() || config.isAdvancedModeEnabled();
    }
}
