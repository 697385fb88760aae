// Stand-in for the ACCS long-link SDK: there is no push server; binding the app/user is answered locally with success (200) and no data ever arrives.
package com.taobao.accs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ACCSClient {
    public static final int SUCCESS = 200;

    private static final Map<String, ACCSClient> clients = new HashMap<>();
    private static int environment;

    private final AccsClientConfig config;
    private IAppReceiver receiver;
    private String userId;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (config == null || config.tag == null) {
            throw new AccsException("no client config");
        }
        clients.put(config.tag, new ACCSClient(config));
    }

    public static synchronized ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = clients.get(tag);
        if (client == null) {
            throw new AccsException("client not initialised: " + tag);
        }
        return client;
    }

    /** the client of the default configuration (tag "default") */
    public static ACCSClient getAccsClient() throws AccsException {
        return getAccsClient("default");
    }

    /** no push server: the long link never connects */
    public boolean isAccsConnected() {
        return false;
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        this.receiver = receiver;
        if (receiver != null) {
            receiver.onBindApp(SUCCESS);
        }
    }

    public void bindUser(String userId, boolean force) {
        this.userId = userId;
        if (receiver != null) {
            receiver.onBindUser(userId, SUCCESS);
        }
    }

    public void unbindUser() {
        this.userId = null;
        if (receiver != null) {
            receiver.onUnbindUser(SUCCESS);
        }
    }
}
