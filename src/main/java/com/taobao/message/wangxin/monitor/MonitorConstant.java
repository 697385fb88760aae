/*
 * Holds the four-digit top-level error codes that callers pass as the code argument of
 * WangxinJumpMonitor.fail, one per failure category.
 */
package com.taobao.message.wangxin.monitor;

public class MonitorConstant {
    public final static String UNKNOW_ERROR_CODE	= "0000";
    public final static String NET_ERROR_CODE		= "1000";
    public final static String BIZ_ERROR_CODE		= "2000";
    public final static String RUNTIME_ERROR_CODE	= "3000";
    public final static String IO_ERROR_CODE		= "4000";

}
