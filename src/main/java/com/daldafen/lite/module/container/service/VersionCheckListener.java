/*
 * One-shot ConfigListener that closes an outdated mini app after a config update. It reads
 * "miniAppVersion" and the "enableCheckMiniAppVersion" flag from the config service and takes the
 * local version from the app info in the activity's file loader. When the local version sorts
 * before the remote one while the app is in the background, it posts a FinishActivityTask to the
 * main looper. It unregisters itself after every update.
 */
package com.daldafen.lite.module.container.service;

import android.os.Handler;
import android.os.Looper;

import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.core.config.ConfigListener;
import com.daldafen.lite.core.config.IRemoteConfigService;
import com.daldafen.lite.module.container.business.miniapp.QnWMLActivity;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckListener implements ConfigListener {

    final IRemoteConfigService service;

    final QnWMLActivity activity;

    VersionCheckListener(ContainerServiceImpl containerService,
                         IRemoteConfigService configService,
                         QnWMLActivity wmlActivity) {
        this.service = configService;
        this.activity = wmlActivity;
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> updatedConfig) {
        // The empty default means a missing remote version never triggers closing, because no
        // string sorts before "".
        String remoteVersion = service.getConfig(namespace, "miniAppVersion", "");

        // Only the exact string "true" enables the check.
        boolean needCheck = "true".equals(service.getConfig(namespace, "enableCheckMiniAppVersion", ""));
        if (needCheck) {
            String localVersion = null;
            IWMLFileLoader loader = activity.getFileLoader();
            if (loader != null) {
                String origAppInfo = loader.loadAppInfo();
                if (origAppInfo != null) {
                    // If the app info is missing or is not valid JSON, localVersion stays null and
                    // nothing closes.
                    try {
                        JSONObject appInfoJSON = new JSONObject(origAppInfo);
                        localVersion = appInfoJSON.optString("version");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // An outdated mini app is closed while the app is in the background
            if (localVersion != null && remoteVersion != null &&
                    localVersion.compareTo(remoteVersion) < 0 &&
                    ServiceManager.getService(ICoreBaseService.class).isInBackground()) {
                // Versions compare as plain strings: local "1.2.0" against remote "1.3.0" gives a
                // negative result and closes the app. finish then runs on the main thread,
                // whatever thread delivered the update.
                new Handler(Looper.getMainLooper()).post(new FinishActivityTask(this));
            }
        }
        // Unregistration runs whether or not the check was enabled, and it names "txp_base" rather
        // than the namespace argument.
        service.unregisterListener(new String[]{"txp_base"});
    }
}
