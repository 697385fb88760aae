package com.taobao.message.container.dynamic;

import com.taobao.message.container.dynamic.model.PageConfigProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of dynamic pages that the host app fills in at start.
 */
public class Constants {

    public static class DynamicParams {

        /**
         * The remote-config namespace page configs are read from.
         */
        public static String sConfigNamespaceKey = "mpm_page_config";

        /**
         * Page configs by page name, used when the remote config holds none.
         */
        public static Map<String, PageConfigProtocol> sDefaultConfigs = new HashMap<>();

        /**
         * The spm "a" part of the app's pages.
         */
        public static String sSpmA = "";
    }
}
