/*
 * Chat layer registered and preloaded under the name returned by getName. It consumes head-click
 * bubble events itself and passes the rest to ChatLayer, reporting them handled even when that
 * call throws.
 */
package com.daldafen.lite.biz.msg.ui.custom;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.ui.layer.ChatLayer;

@ExportComponent(name = "layer.message.chat.txpchat", preload = true, register = true)
public class TxpChatLayer extends ChatLayer {

    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        if("EVENT_HEAD_CLICK".equals(bubbleEvent.name)){
            return true;
        }
        try{
            return super.handleEvent(bubbleEvent);
        }catch (Throwable throwable){}
        return true;
    }

    @Override
    public String getName() {
        return "layer.message.chat.txpchat";
    }
}
