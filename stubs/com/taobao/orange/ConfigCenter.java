// Stand-in for the orange remote-config client's loader: there is no server, so a delayed load has nothing to fetch.
package com.taobao.orange;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public void delayLoadConfig() {
    }
}
