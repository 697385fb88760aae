/*
 * Holds one process-wide flag that tells whether conversations are merged by main account, true
 * unless set otherwise. It is read by ConversationIdFetcher.
 */
package com.taobao.message.datasdk.facade.bc.splitflow;

public class YWConversationConfig {

    private static boolean isConversationMerged = true;

    public static boolean isConversationMerged() {
        return isConversationMerged;
    }

    public static void setConversationMerged(boolean isMerged) {
        isConversationMerged = isMerged;
    }
}
