/*
 * Sets each conversation's modify time to the later of its last message time and its draftTime ext
 * value, then passes the whole list to the callback.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationReportOpenPointProvider;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

@Deprecated
public class ConversationModifyTimeMergeOpenPoint implements ConversationReportOpenPointProvider {


    @Override
    public boolean handle(List<Conversation> list,  DataCallback<List<Conversation>> dataCallback) {

        // The list and callback must be non-null. A missing summary gives -1, so with no draftTime
        // (default 0) the modify time becomes 0. A conversation is skipped only when both times
        // are negative.
        for(Conversation conversation : list){
            long msg_time = -1;
            try {
                msg_time = conversation.getConvContent().getMsgSummary().getMessageTime();
            }catch (Exception e){

            }
            long draft_time = ValueUtil.getLong(conversation.getExtInfo(), "draftTime",0);
            msg_time = msg_time > draft_time ? msg_time : draft_time;
            if(msg_time < 0){
                continue;
            }
            conversation.setModifyTime(msg_time);
        }
        dataCallback.onData(list);
        dataCallback.onComplete();
        return true;
    }

}
