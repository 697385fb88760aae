/*
 * Provides feature switches read from the config adapter, each read once and then cached in a
 * static Boolean, where null means not yet read. Each switch is on only when the configured value
 * is the string "true". When no config adapter exists, every switch except isEnabled defaults to
 * true. Reads are not synchronized, so first calls on several threads may each query the adapter.
 */
package com.taobao.tao.flexbox.layoutmanager;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IConfig;

public class TestConfig {
    /**
     * Each field is set on its first read and never reset, so config changes made later do not
     * apply.
     */
    private static Boolean listDataSetChange;
    private static Boolean tnodePreload2;
    private static Boolean cachePageName;
    private static Boolean tnodeDslMd5;
    private static Boolean enabled;

    /**
     * The switch of the staggered list's gap fix ("tnode_test_config"); off by default and
     * without an adapter.
     */
    public static boolean isEnabled() {
        if (enabled == null) {
            IConfig config = AdapterFactory.getInstance().getConfig();
            // String.valueOf accepts a config value of any type, whereas the other switches cast
            // to String.
            enabled = config != null && "true".equals(String.valueOf(config.getConfig("tnode_test_config", "false")));
        }
        return enabled;
    }

    public static boolean isListDataSetChange() {
        if (listDataSetChange == null) {
            IConfig config = AdapterFactory.getInstance().getConfig();
            if (config != null) {
                // A missing key falls back to "false" here, so the switch is off, while the
                // absence of an adapter turns it on.
                listDataSetChange = ((String)(config.getConfig("listdatasetchange", "false"))).equals("true");
            } else {
                listDataSetChange = true;
            }
        }
        return listDataSetChange;
    }

    public static boolean isCachePageName() {
        if (cachePageName == null) {
            IConfig config = AdapterFactory.getInstance().getConfig();
            if (config != null) {
                // A missing key defaults to "true", the same as having no adapter.
                cachePageName = ((String)(config.getConfig("cachepagename", "true"))).equals("true");
            } else {
                cachePageName = true;
            }
        }
        return cachePageName;
    }

    public static boolean isTnodePreload2() {
        if (tnodePreload2 == null) {
            IConfig config = AdapterFactory.getInstance().getConfig();
            if (config != null) {
                tnodePreload2 = ((String)(config.getConfig("tnode_preload2", "true"))).equals("true");
            } else {
                tnodePreload2 = true;
            }
        }
        return tnodePreload2;
    }

    public static boolean isTnodeDslMd5() {
        if (tnodeDslMd5 == null) {
            IConfig config = AdapterFactory.getInstance().getConfig();
            if (config != null) {
                tnodeDslMd5 = ((String)(config.getConfig("tnode_dsl_md5", "true"))).equals("true");
            } else {
                tnodeDslMd5 = true;
            }
        }
        return tnodeDslMd5;
    }
}
