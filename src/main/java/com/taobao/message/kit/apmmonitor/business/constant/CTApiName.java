/*
 * String constants naming an API and a thread for monitoring.
 */
package com.taobao.message.kit.apmmonitor.business.constant;

public class CTApiName {

    public static final String COUNT_COLLECTOR_THREAD = "CountCollectorThread";

    public static final String DD_LOGIN = "DD_LOGIN";

}
