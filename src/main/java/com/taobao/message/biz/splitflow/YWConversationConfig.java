/*
 * Process-wide flag, true by default, that ConversationIdFetcher reads to decide whether ids are
 * mapped to main account ids.
 */
package com.taobao.message.biz.splitflow;

public class YWConversationConfig {

    /**
     * 会话是否合并过,默认是合并过的。
     */
    private static boolean isConversationMerged = true;


    public static void setConversationMerged(boolean isConversionMerg){
        isConversationMerged = isConversionMerg;
    }
    public static boolean isConversationMerged(){
        return isConversationMerged;
    }
}
