package com.taobao.message.kit.link;

import com.taobao.message.kit.util.MsgAsyncMonitor;

/**
 * Reports faults met on the message link (loading the message list, converting messages for the
 * screen) to the monitor, as failures of the link's points.
 */
public class MessageLinkGuardian {

    private static final String MODULE = "MessageLink";

    /**
     * A fault of the message list: its point, the account, and what and where it was.
     */
    public static void msgDPLoadMonitor(String point, String identifier, String key, String value) {
        MsgAsyncMonitor.commitFail(MODULE, point, key, identifier + "|" + value);
    }

    /**
     * A message that could not be turned into a row: the point, the account and what was wrong.
     */
    public static void msgConvertMonitor(String point, String identifier, String reason) {
        MsgAsyncMonitor.commitFail(MODULE, point, reason, identifier);
    }

    /**
     * As above, with the error and the message it happened on.
     */
    public static void msgConvertMonitor(String point, String error, String identifier, String message) {
        MsgAsyncMonitor.commitFail(MODULE, point, error, identifier + "|" + message);
    }
}
