/*
 * Namespace and key names that BootDynamicConfigManager uses for remote config lookups and for its
 * SpUtil calls.
 */
package com.daldafen.lite.module.coreboot.util;

public interface Constants {
    public static final String BOOT_DYNAMIC_NAMESPACE = "boot_dynamic_config";

    public static final String BOOT_DYNAMIC_ENABLE = "boot_dynamic_config_enable";

    public static final String BOOT_DYNAMIC_ENABLE_DNNAMIC = "enableDynamic";

    public static final String BOOT_DYNAMIC_DISABLE_BUNDLES = "boot_dynamic_config_disable_bundles";
}
