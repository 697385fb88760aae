/*
 * Keeps a single DegradeMiniApp flag in SharedPreferences named after the package.
 * syncDegradeConfig writes it from the txp_base remote config group, and isDegrade reads it. The
 * stored value survives restarts, so isDegrade returns what the last sync wrote, or false before
 * any sync.
 */
package com.daldafen.lite.module.container.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldafen.lite.core.config.ConfigListener;
import com.daldafen.lite.core.config.IRemoteConfigService;
import com.daldafen.lite.module.container.appinfo.AppContext;
import com.daldafen.lite.module.core.boot.ServiceManager;

import java.util.Map;

public class ContainerConfig {
    private static final String keyDegrade = "DegradeMiniApp";
    /**
     * Eagerly created singleton with no fields of its own, so all state lives in
     * SharedPreferences.
     */
    private static final ContainerConfig instance = new ContainerConfig();

    private ContainerConfig() {
    }

    public static ContainerConfig getInstance() {
        return instance;
    }

    public boolean isDegrade() {
        SharedPreferences shPreferences = AppContext.getApplication7().getSharedPreferences(
                AppContext.getPackageName4(), Context.MODE_PRIVATE);
        // Defaults to false while no sync has written the key.
        boolean degrade = shPreferences.getBoolean(keyDegrade, false);
        String message = "isContainerDegrade:" + degrade;
        return degrade;
    }

    public void syncDegradeConfig() {
        final IRemoteConfigService configService = ServiceManager.getService(IRemoteConfigService.class);
        configService.getConfigs("txp_base");
        ConfigListener configListener = new ConfigListener() {
            @Override
            public void onConfigUpdate(String group, Map<String, String> changedConfig) {
                // A missing remote value falls back to "false". Matching is case-insensitive, so
                // "TRUE" stores true while "yes" or "1" stores false.
                String result = configService.getConfig(group, keyDegrade, "false");
                if ("true".equalsIgnoreCase(result)) {
                    SharedPreferences.Editor sharedPreferences = AppContext.getApplication7()
                            .getSharedPreferences(AppContext.getPackageName4(),
                                    Context.MODE_PRIVATE).edit();
                    sharedPreferences.putBoolean(keyDegrade, true);
                    // commit writes synchronously, so isDegrade sees the new value as soon as this
                    // returns.
                    sharedPreferences.commit();
                } else {
                    SharedPreferences.Editor sharedPreferences = AppContext.getApplication7()
                            .getSharedPreferences(AppContext.getPackageName4(),
                                    Context.MODE_PRIVATE).edit();
                    sharedPreferences.putBoolean(keyDegrade, false);
                    sharedPreferences.commit();
                }
                // Unregisters from txp_base after the first update it handles, so each
                // syncDegradeConfig call persists one update.
                configService.unregisterListener(new String[]{"txp_base"});
            }
        };
        configService.registerListener(new String[]{"txp_base"}, configListener, true);
    }
}
