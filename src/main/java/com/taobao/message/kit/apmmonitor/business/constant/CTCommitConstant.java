/*
 * Names the module, measures and monitor points used when committing count statistics and alarms.
 */
package com.taobao.message.kit.apmmonitor.business.constant;

public class CTCommitConstant {

    public static final String MODULE = "MsgMonitor";

    /**
     * Inner class holding the measure names; its constants are reached as
     * CTCommitConstant.Measure.COUNTPOINT and MAXCOUNTPERMINUTE.
     */
    public class Measure {
        public static final String COUNTPOINT = "cpoint";
        public static final String MAXCOUNTPERMINUTE = "max";
    }

    public static final String MONITORPOINT_ALARM = "MaxCountPerMinuteAlarm";

    public static final String MONITORPOINT_THRESHOLD_ALARM = "MaxCountPerMinuteThresholdAlarm";

    public static final String MONITORPOINT_STAT = "MaxCountPerMinuteStat";
}
