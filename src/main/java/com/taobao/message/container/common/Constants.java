/*
 * Shared string keys: an MDC tag, a config namespace with two lifecycle-catching switch keys, and
 * a shared-preferences file name.
 */
package com.taobao.message.container.common;

public class Constants {
    public static final String MDC_TAG = "MDC_TAG";
    //moduletag configbundle
    public static final String CONFIG_NAMESPACE = "mpm_container_switch";

    //是否catch生命周期
    public static final String CONFIG_KEY_CATCH_LIFECYCLE = "catchlifecycle";
    public static final String CONFIG_KEY_EXTENSION_CATCH_LIFECYCLE = "ext_catchlifecycle";

    //MnDLog setting
    public static final String SP_NAME_MDC = "msgcenter_mdc";
}
