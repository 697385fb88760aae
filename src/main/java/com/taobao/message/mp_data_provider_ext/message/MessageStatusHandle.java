/*
 * Applies an upload status event to an image or video message held in a map keyed by message code.
 * The event carries the message in arg1, the status in arg2 and the progress in arg3. The matching
 * map entry, not the event's message, is mutated in place on its attachment, so whoever holds that
 * map sees the new state.
 */
package com.taobao.message.mp_data_provider_ext.message;

import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.Map;

public class MessageStatusHandle {


    public static void updateMessageStatus(Map<MsgCode,Message> messageMap,Event<?> event){
        if (event == null || messageMap == null){
            return;
        }
        // The casts assume the event layout; a non-Message arg1 or non-Integer arg2/arg3 throws
        // ClassCastException.
        MsgCode code = ((Message)event.arg1).getMsgCode();
        int status = (Integer)event.arg2;
        int progress = (Integer)event.arg3;
        Message updateMessage = messageMap.get(code);
        // Events for messages not in the map are ignored; other message types are ignored below.
        if (updateMessage == null) {
            return;
        }
        // 102: image message, 105: video message
        if (updateMessage.getMsgType() == 102) {
            updateImageMessage(updateMessage, status, progress);
        } else if (updateMessage.getMsgType() == 105) {
            updateVideoMessage(updateMessage, status, progress);
        }
    }

    private static void updateImageMessage(Message updateMessage, int status, int progress) {
        ImageMsgBody msgBody = (ImageMsgBody) updateMessage.getMsgContent();
        // For images the attachment is chosen by the resolution type the image was sent with.
        Attachment attachment = msgBody.getAttachment(msgBody.getSendImageResolutionType());
        attachment.setUploadState(status);
        attachment.setUploadProgress(progress);
    }

    private static void updateVideoMessage(Message updateMessage, int status, int progress) {
        VideoMsgBody msgBody = (VideoMsgBody) updateMessage.getMsgContent();
        // For videos only the attachment at index 0 is updated.
        Attachment attachment = msgBody.getAttachment(0);
        attachment.setUploadProgress(progress);
        attachment.setUploadState(status);
    }

}
