/*
 * Mirrors the remote boot_dynamic_config namespace so boot code can ask whether dynamic boot is on
 * and whether a bundle is disabled. registerConfigListener subscribes to the namespace and, on
 * each update, passes the enable flag and the disabled-bundle list to SpUtil. isDynamicEnabled and
 * isBundleDisabled query SpUtil with the same namespace and keys. All three pass the context
 * field, so setContext must run before any of them is called or the listener fires.
 */
package com.daldafen.lite.module.coreboot.kernel;

import android.content.Context;
import android.text.TextUtils;

import com.daldafen.lite.core.config.ConfigListener;
import com.daldafen.lite.core.config.IRemoteConfigService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.coreboot.util.Constants;
import com.daldafen.lite.module.coreboot.util.SpUtil;

import java.util.Map;

public class BootDynamicConfigManager {
    private static final BootDynamicConfigManager INSTANCE = new BootDynamicConfigManager();

    private Context context;

    private BootDynamicConfigManager() {
    }

    public static BootDynamicConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isDynamicEnabled() {
        return SpUtil.a(context, Constants.BOOT_DYNAMIC_NAMESPACE, Constants.BOOT_DYNAMIC_ENABLE_DNNAMIC);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void registerConfigListener() {
        IRemoteConfigService configService = ServiceManager.getService(IRemoteConfigService.class);
        configService.getConfig(Constants.BOOT_DYNAMIC_NAMESPACE, Constants.BOOT_DYNAMIC_ENABLE, "");
        configService.registerListener(new String[]{Constants.BOOT_DYNAMIC_NAMESPACE}, new ConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                // Only the exact string "true" takes the enabled branch; a missing key yields the
                // "false" default, and a value such as "TRUE" also goes to the else branch.
                String enableDynamicNew = configService.getConfig(Constants.BOOT_DYNAMIC_NAMESPACE, Constants.BOOT_DYNAMIC_ENABLE, "false");
                if ("true".equals(enableDynamicNew)) {
                    SpUtil.a(context, Constants.BOOT_DYNAMIC_NAMESPACE, Constants.BOOT_DYNAMIC_ENABLE_DNNAMIC, true);
                    String disableBundles = configService.getConfig(Constants.BOOT_DYNAMIC_NAMESPACE, Constants.BOOT_DYNAMIC_DISABLE_BUNDLES, "");
                    // With an empty list no call is made for the list key here; only the else
                    // branch passes an empty string for it.
                    if (!TextUtils.isEmpty(disableBundles)) {
                        SpUtil.a(context, Constants.BOOT_DYNAMIC_NAMESPACE, Constants.BOOT_DYNAMIC_DISABLE_BUNDLES, disableBundles);
                    }
                } else {
                    SpUtil.a(context, Constants.BOOT_DYNAMIC_NAMESPACE, Constants.BOOT_DYNAMIC_ENABLE_DNNAMIC, false);
                    SpUtil.a(context, Constants.BOOT_DYNAMIC_NAMESPACE, Constants.BOOT_DYNAMIC_DISABLE_BUNDLES, "");
                }
            }
        }, true);
    }

    public boolean isBundleDisabled(String name) {
        String disableBundle = SpUtil.b(context, Constants.BOOT_DYNAMIC_NAMESPACE, Constants.BOOT_DYNAMIC_DISABLE_BUNDLES);
        if (!TextUtils.isEmpty(disableBundle)) {
            // Matching is by substring, so a list of "core_push,biz_launcher" makes both
            // "core_push" and "push" count as disabled.
            return disableBundle.contains(name);
        }
        return false;
    }
}
