/*
 * Normalises conversation ids using the global YWConversationConfig flag. When conversations are
 * merged, the id becomes AccountUtils.getMainAccountId of it; otherwise it passes through
 * unchanged. SplitFlowManager uses the result as its map keys.
 */
package com.taobao.message.biz.splitflow;

import com.alibaba.mobileim.common.utils.AccountUtils;

public class ConversationIdFetcher {

    public static boolean isConversationMerged(){
        return YWConversationConfig.isConversationMerged();
    }

    /**
     * 获取匹配的提取会话ID方法
     * @param originConversationId 原始的会话ID
     * @return 返回处理后可以用于查询或拼接的会话ID
     */
    public static String fetchConversationId(String originConversationId){
        if(YWConversationConfig.isConversationMerged())
            return AccountUtils.getMainAccountId(originConversationId);
        else return originConversationId;
    }
}
