/*
 * Counts one failure to create the preload executor, reported by MessagePreLoadScheduler.
 */
package com.taobao.preload;

import com.taobao.message.kit.util.MsgMonitor;

public class MessagePreLoadMonitor {

    public static void reportCreateSchedule(){
        MsgMonitor.commitCount("mpm_preload", "message_create_schedule", "-1", 1.0);
    }

}
