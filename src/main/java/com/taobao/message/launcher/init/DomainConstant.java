/*
 * Holds string constants for site and environment domain prefixes, with no logic or state.
 */
package com.taobao.message.launcher.init;

public class DomainConstant {
    /**
     * 淘宝环境地址
     */
    public static final String TAO_BAO = "cntaobao";
    public static final String ALICHN = "cnalichn";

    /**
     * 国际站点
     */
    public static final String SITE_ENALIINT = "enaliint";


    public static final String CNNOTIFY = "cnnotify";
}
