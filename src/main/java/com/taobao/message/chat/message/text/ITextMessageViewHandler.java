package com.taobao.message.chat.message.text;

import android.text.SpannableString;
import android.view.View;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;

import java.util.List;

/**
 * Draws a text message whose links it recognises (goods links) as a card in place of the plain
 * text, and hears the text view's events.
 */
public interface ITextMessageViewHandler {

    boolean needRecognize(List<String> links);

    View getView(EventProcessor eventProcessor, SpannableString spannableString, List<String> itemLinks,
                 MessageVO messageVO, MessageFlowContract.Interface messageFlow, boolean isLeft);

    void onReceive(NotifyEvent event);
}
