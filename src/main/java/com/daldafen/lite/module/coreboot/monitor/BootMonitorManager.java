/*
 * Gates bundle names during LauncherManager's type-1 discovery. Until setEnabled(true) is called,
 * both checks accept every name. Once enabled, isDuplicateBundle records each name it sees and
 * returns true only from its second sighting of that name onward.
 */
package com.daldafen.lite.module.coreboot.monitor;

import java.util.HashSet;
import java.util.Set;

public class BootMonitorManager {

    private static BootMonitorManager INSTANCE = new BootMonitorManager();

    private Set<String> bundleNames = new HashSet<String>();

    private boolean enabled = false;

    private BootMonitorManager() {

    }

    public static BootMonitorManager getInstance() {
        return INSTANCE;
    }

    public boolean isBundleAllowed(String name) {
        if (!enabled) {
            return true;
        }
        // Acceptance is a substring match against one literal, so a partial name such as core also
        // passes.
        if ("core_net, biz_launcher, biz_desktop, service_account, service_container, core_push, core_storage,core_image, biz_workbench ,core_base, core_boot,service_hint,commponent_scan,commponent_share,commponent_picture,ui_base,service_tester,app".contains(name)) {
            return true;
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDuplicateBundle(String name) {
        if (!enabled) {
            return false;
        }
        if (bundleNames.contains(name)) {
            return true;
        } else {
            bundleNames.add(name);
            return false;
        }
    }
}
