/*
 * Decides whether a message row shows its sender's nickname. It does so when the nearest earlier
 * message with headType 1 has a different senderName.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.List;

public class NickNameHelper {

    public boolean needNickName(List<MessageVO> messages, MessageVO vo, int position){
        if(messages == null || messages.size()<2 || vo == null){
            return false;
        }
        // The first row never shows a name, and neither does a list with fewer than two messages.
        if(position == 0){
            return false;
        }
        if(vo.headType == 2){
            return false;
        }
        // compare with the nearest earlier message whose head type is 1
        for(int i=position-1;i>=0;i--){
            MessageVO temp = messages.get(i);
            // Example: at position 2, if message 1 has headType 0 and message 0 has headType 1
            // with a different sender, the result is true.
            if(temp.headType == 1){
                return !TextUtils.equals(temp.senderName,vo.senderName);
            }
        }
        // If no earlier message has headType 1, no nickname is shown.
        return false;
    }
}
