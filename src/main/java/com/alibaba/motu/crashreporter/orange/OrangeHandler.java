/*
 * Fetches the CrashReportSwitcher namespace from Orange remote configuration on the crash
 * reporter's async task thread and registers a listener for later updates. On each update the
 * listener copies the model, osVersion and brand values into default shared preferences, where
 * Switcher reads them. The first init call stores the application statically, which the listener
 * needs to open preferences, and sets a flag so any later call does nothing.
 */
package com.alibaba.motu.crashreporter.orange;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrangeHandler implements Serializable{

    private static final String  TAG = "OrangeHandler";
    private static final String ORANGE_NAMESPACE    = "CrashReportSwitcher";
    private static Application application;

    private static boolean init;

    private static class OrangeListener implements OConfigListener{

        /**
         * A missing key is stored as an empty string, which Switcher treats as matching every
         * device; apply writes the change asynchronously.
         */
        private void onUpdate(Map<String, String> config){
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(application).edit();

            edit.putString("CRASH_REPORT_SWITCHERMODEL", getValue(config.get("model"), ""));
            edit.putString("CRASH_REPORT_SWITCHEROS_VERSION", getValue(config.get("osVersion"), ""));
            edit.putString("CRASH_REPORT_SWITCHERBRAND", getValue(config.get("brand"), ""));

            edit.apply();
        }

        @Override
        public void onConfigUpdate(String namespace, Map<String, String> orangeConfig) {
            // Rereads the whole namespace instead of using the passed map; a null or empty result
            // leaves earlier stored values unchanged.
            Map<String, String> config = OrangeConfig.getInstance().getConfigs(ORANGE_NAMESPACE);
            if(config != null && config.size() > 0){
                onUpdate(config);
            }
        }

        private <T> T getValue(T value, T defaultValue) {
            return value == null ? defaultValue : value;
        }
    }

    private void configOrange(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OrangeConfig.getInstance().getConfigs(ORANGE_NAMESPACE);
                OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAMESPACE}, new OrangeListener(), true);
            }
        };

        MotuCrashReporter.getInstance().asyncTaskThread.start(runnable);
    }

    public void init(Application application, HashMap<String, Object> initialParams) {
        if(!init){
            init = true;
            OrangeHandler.application = application;
            configOrange();
        }
    }
}
