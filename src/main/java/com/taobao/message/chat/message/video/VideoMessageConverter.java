package com.taobao.message.chat.message.video;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Turns type 105 messages into the Video that VideoMessageView draws: the video and cover urls,
 * the local files before the upload (as ImageAndVideoMessageResProcessor reads the cover), the
 * cover's size, the length and the file size.
 */
public class VideoMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean convert(Message message, ConvertContext convertContext, MessageVO messageVO) {
        if (message.getOriginalData() == null) {
            return false;
        }
        NewVideoMsgBody body = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
        Video video = new Video(body.getUrl(), body.getPic(), body.getWidth(), body.getHeight());
        if (TextUtils.isEmpty(video.videoUrl)) {
            video.videoUrl = body.getLocalVideoPath();
        }
        if (TextUtils.isEmpty(video.previewUrl)) {
            video.previewUrl = body.getLocalPicPath();
        }
        video.duration = body.getDuration();
        video.fileSize = body.getSize();
        messageVO.content = video;
        messageVO.needBubble = false;
        return true;
    }

    @Override
    public boolean isSupport(int messageType) {
        return messageType == 105;
    }
}
