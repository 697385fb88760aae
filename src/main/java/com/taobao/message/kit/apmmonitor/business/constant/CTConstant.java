/*
 * Monitor-point names for counted events; CMHandlerThread reports under MP_HANDLE_THREAD_CT and
 * CMThread under MP_THREAD_CT.
 */
package com.taobao.message.kit.apmmonitor.business.constant;

public class CTConstant {

    public static final String MP_TCP_RQ = "MP_TCP_RQ";

    public static final String MP_HANDLE_THREAD_CT = "MP_HANDLE_THREAD_CT";

    public static final String MP_THREAD_CT = "MP_THREAD_CT";

    public static final String MP_MTOP_RQ = "MP_MTOP_RQ";

    public static final String MP_OTNET_RQ = "MP_OTNET_RQ";
}
