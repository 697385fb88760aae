/*
 * Writes upload progress into the view map of a message that is still loading. The message is
 * looked up by its message code and handled only if it is an image or a video message.
 */
package com.taobao.message.chat.component.messageflow.dp.inner;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Map;

public class MessageStatusHandle {
    public static void updateMessageStatus(Map<MsgCode, Message> loadingMap, MsgCode code, int status, int progress) {
        // A null map, or a code with no entry in it, returns without changing anything.
        if (loadingMap == null){
            return ;
        }
        Message message = loadingMap.get(code);
        if (message == null){
            return ;
        }
        // 102: 图片消息, 105: 视频消息
        if (message.getMsgType() == 102){
            updateImageMessage ( message, status, progress );
        }else if(message.getMsgType() == 105){
            updateVideoMessage(message,status,progress);
        }

    }

    private static void updateImageMessage(Message message,int status, int progress) {
        message.getViewMap().put("upload_progress", progress);
    }

    private static void updateVideoMessage(Message message,int status, int progress) {
        message.getViewMap().put("upload_progress", progress);
    }

}
