/*
 * Maps an incoming conversation id to the id actually used, based on the global
 * merged-conversation switch in YWConversationConfig.
 */
package com.taobao.message.datasdk.facade.bc.splitflow;

import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;

public class ConversationIdFetcher {

    /**
     * When merging is on (the default), the id is reduced to its main-account id through
     * AccountUtils. Otherwise it is returned unchanged.
     */
    public static String fetchConversationId(String mInputConversationId) {
        if (YWConversationConfig.isConversationMerged()) {
            return AccountUtils.getMainAccountId(mInputConversationId);
        } else {
            return mInputConversationId;
        }
    }

    public static boolean isConversationMerged() {
        return YWConversationConfig.isConversationMerged();
    }
}
