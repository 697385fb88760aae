/*
 * Process-wide ACCS connection built on BaseChannel. init sets the ACCS environment, then setup
 * builds a client with the app key and environment under the "default" tag. It then binds the app
 * by ttid, using a receiver that maps service ids to handler class names and logs bind results.
 * bindUser and unbindUser act on that client and do nothing if client creation failed or init has
 * not run.
 */
package com.daldafen.lite.module.push.push.channel;

import com.daldafen.lite.module.push.push.util.LogHelper;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.Map;

public class AccsChannel extends BaseChannel {
    /**
     * Maps ACCS service ids to the class names of the services that handle their messages; the
     * receiver's getAllServices and getService both read this map.
     */
    private static Map<String, String> serviceMap = new HashMap<String, String>() {{
        put("daldafen-accs", "com.daldafen.lite.module.push.push.service.AccsBaseService");
        put("amp-sync", "com.daldafen.lite.module.push.push.service.ImbaSyncService");
    }};
    /**
     * Shared receiver passed to bindApp. Bind and unbind results are only logged, and the data and
     * send callbacks do nothing.
     */
    private static IAppReceiver appReceiver = new IAppReceiver() {
        @Override
        public Map<String, String> getAllServices() {
            return serviceMap;
        }

        @Override
        public String getService(String serviceId) {
            return serviceMap.get(serviceId);
        }

        @Override
        public void onBindApp(int errCode) {
            LogHelper.logWarning("accs-AccsChannel-txp", "onBindApp: errorCode=" + errCode);
        }

        @Override
        public void onBindUser(String uid, int errCode) {
            LogHelper.logWarning("accs-AccsChannel-txp", "onBindUser: userId=" + uid + ", errorCode=" + errCode);
        }

        @Override
        public void onUnbindApp(int errCode) {
            LogHelper.logWarning("accs-AccsChannel-txp", "onUnbindApp: errorCode=" + errCode);
        }

        @Override
        public void onUnbindUser(int errCode) {
            LogHelper.logWarning("accs-AccsChannel-txp", "onUnbindUser: errorCode=" + errCode);
        }

        @Override
        public void onData(String s, String s2, byte[] bytes) {

        }

        @Override
        public void onSendData(String s, int i) {

        }
    };

    /**
     * Stays null until createClient succeeds; every method that uses it checks for null first.
     */
    private ACCSClient accsClient;

    public static AccsChannel getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    void setup() {
        // The client must exist before bindApp, which skips the bind when creation failed.
        createClient();
        bindApp();
    }

    @Override
    void setEnvironment() {
        ACCSClient.setEnvironment(context, environment);
    }

    public void unbindUser() {
        if (accsClient != null) {
            accsClient.unbindUser();
        }
    }

    private void bindApp() {
        if (accsClient != null) {
            accsClient.bindApp(ttid, appReceiver);
        }
    }

    private void createClient() {
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder()
                    .setAppKey(appKey)
                    .setConfigEnv(environment)
                    .setTag("default");
            // A failed init or lookup is logged and leaves accsClient unchanged, which means null
            // on the first init.
            ACCSClient.init(context, builder.build());
            accsClient = ACCSClient.getAccsClient("default");
        } catch (AccsException ex) {
            LogHelper.logError("accs-AccsChannel-txp", "setAccsClient exception: " + ex.getMessage());
        }
    }

    public void bindUser(String id) {
        // A null id is skipped, as is any call made before a client exists.
        if (accsClient != null && id != null) {
            accsClient.bindUser(id, true);
        }
    }

    private static class InstanceHolder {
        private static final AccsChannel instance = new AccsChannel();
    }
}
