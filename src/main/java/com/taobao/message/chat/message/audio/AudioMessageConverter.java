/*
 * Builds the Audio content for a voice message and marks the row as drawn without a bubble. A
 * message without original data is refused by returning false. Otherwise the body is read from the
 * original data together with the local ext, which is where the local file path can come from.
 */
package com.taobao.message.chat.message.audio;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewAudioMsgBody;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Turns type 104 messages into the Audio that AudioMessageView draws: the sound's url and local
 * file, its length and the transcript SendMessageBuilder.createAudioMessage puts into the ext,
 * shown when the account's view config says so.
 */
public class AudioMessageConverter implements ITypeMessageConverter {

    @Override
    public boolean convert(Message message, ConvertContext convertContext, MessageVO messageVO) {
        if (message.getOriginalData() == null) {
            return false;
        }
        // The local ext is passed alongside the original data so the body can also give the local
        // audio path.
        NewAudioMsgBody body = new NewAudioMsgBody(message.getOriginalData(), message.getLocalExt());
        Audio audio = new Audio();
        audio.url = body.getUrl();
        audio.localPath = body.getAudioLocalPath();
        audio.duration = body.getDuration();
        // The transcript is read from the body's ext under the key "audio_text".
        audio.audioText = ValueUtil.getString(body.getExt(), "audio_text");
        // A null context is allowed and simply means the transcript is not shown.
        IMessageViewConfigService configService = convertContext == null ? null : convertContext.getMessageViewConfigService();
        // All three must hold: the config service exists, it allows transcripts, and the text is
        // non-empty; an empty transcript stays hidden even when the config allows it.
        audio.showText = configService != null && configService.isShowAudioText() && !TextUtils.isEmpty(audio.audioText);
        messageVO.content = audio;
        messageVO.needBubble = false;
        return true;
    }

    @Override
    public boolean isSupport(int messageType) {
        // Only type 104 is accepted.
        return messageType == 104;
    }
}
