package com.taobao.message.chat.message;

import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.message.audio.AudioMessageConverter;
import com.taobao.message.chat.message.image.ImageMessageConverter;
import com.taobao.message.chat.message.text.TextMessageConverter;
import com.taobao.message.chat.message.video.VideoMessageConverter;

/**
 * The chat module's own message converters, by message type (ChatModule.injectDependencies runs
 * it; the card, group and official modules add theirs).
 */
public class MessageRegisterHelper {

    public static void registerDefault() {
        // 101: text, shown as plain or quoting text
        MessageViewConverter.configMessage(101, new TextMessageConverter());
        // 102: image
        MessageViewConverter.configMessage(102, new ImageMessageConverter());
        // 105: video
        MessageViewConverter.configMessage(105, new VideoMessageConverter());
        // 104: voice
        MessageViewConverter.configMessage(104, new AudioMessageConverter());
    }
}
