/*
 * Read-status rules for one business type. Whether read status is shown is switched by a remote
 * config flag. Read and unread labels are filled in only for messages whose ext map has "rc" set
 * to "Y".
 */
package com.taobao.message.chat.config;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class CCMessageViewConfigAdapter extends MessageViewConfigAdapter {

    public CCMessageViewConfigAdapter(String bizType, String identifier) {
        super(bizType, identifier);
    }

    @Override
    public boolean enableReadStatus(int conversationType, Message message) {
        // The flag defaults to "0" when unset. "0" enables read status, and any other value
        // disables it.
        String config = (String)ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("cpm_data_switch", "close_showunreadnum_biz", "0");
        if(config.equals("0")){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void setReadUnreadText(Message message, MessageVO vo, ConversationIdentifier conversationIdentifier) {
        if(TextUtils.equals(ValueUtil.getString(message.getExt(),"rc"),"Y")){
            // For entity type "G" the count is shown: 3 unread receivers gives "3人未读", and 0 gives
            // the all-read label.
            if(TextUtils.equals("G",conversationIdentifier.getEntityType())){
                int unreadCount = message.getReceiverState().getUnread().getCount();
                // Each call sets only one of readText or unReadText, and the other keeps its prior
                // value.
                if(unreadCount == 0){
                    vo.readText = "全部已读";
                }else{
                    vo.unReadText = unreadCount+"人未读";
                }
            }else if(TextUtils.equals("U",conversationIdentifier.getEntityType())){
                if(message.getReceiverState().getUnread().getCount() == 0){
                    vo.readText = "已读";
                }else{
                    vo.unReadText = "未读";
                }
            }
        }
    }
}
