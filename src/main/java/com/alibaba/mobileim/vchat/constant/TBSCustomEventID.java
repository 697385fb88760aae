/*
 * Holds one integer constant, named for video chat call statistics.
 */
package com.alibaba.mobileim.vchat.constant;

public class TBSCustomEventID {
    public TBSCustomEventID() {
    }

    public static final int VIDEO_CHAT_CALL_STATS = 65153;
}
