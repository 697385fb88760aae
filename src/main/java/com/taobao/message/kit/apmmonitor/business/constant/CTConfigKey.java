/*
 * Holds configuration key names, key prefixes, default string values and a numeric range for the
 * count monitor's settings.
 */
package com.taobao.message.kit.apmmonitor.business.constant;

public class CTConfigKey {

    public final static String CT_CONFIG = "ct_config";

    public final static String CT_ALARM_THRESHOLD_PRE = "ctat_";

    public final static String CT_FILTER_PRE = "ctf_";

    public final static String CT_ALARM_THRESHOLD_ALL = "ctatall";

    public final static String CLOSE_CTMONITOR = "close_ctmonitor";

    public final static String CLOSE_4V_CTMONITOR = "close_4v_ctmonitor";

    public static final String DEF_CLOSE = "0";

    public static final String DEF_OPEN = "10000";

    /**
     * Same number as the DEF_OPEN string, while DEF_CLOSE is "0".
     */
    public static final int RANGE = 10000;

}
