/*
 * Resolves which flow item component renders a message. Listeners registered through the static
 * configComponentMapping form one list shared by all instances and are asked in registration
 * order. The first non-null name wins. Only when every listener returns null does the built-in
 * switch on message type choose, with the degrade item for any type it does not know.
 */
package com.taobao.message.chat.component.messageflow.message;

import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.QuoteText;
import com.taobao.message.ui.messageflow.view.extend.text.Text;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Maps a message of the flow to the name of the item component that draws it: the mappings that
 * modules configure (BasicCardPkgModule) are asked first, then the chat module's own message views.
 */
public class ComponentMapping implements IGetItemNameListener {

    /**
     * Copy-on-write, so getItemName can iterate while another thread registers a mapping without a
     * ConcurrentModificationException.
     */
    private static final List<IGetItemNameListener> sMappings = new CopyOnWriteArrayList<>();

    /**
     * Both arguments are ignored; every instance reads the same static list.
     */
    public ComponentMapping(String channelType, String bizType) {
    }

    public static void configComponentMapping(IGetItemNameListener listener) {
        // Null is dropped and a listener already present by equals is not added twice, so each is
        // asked at most once per lookup.
        if (listener != null && !sMappings.contains(listener)) {
            sMappings.add(listener);
        }
    }

    @Override
    public String getItemName(MessageVO vo) {
        for (IGetItemNameListener mapping : sMappings) {
            String name = mapping.getItemName(vo);
            if (name != null) {
                return name;
            }
        }
        Object content = vo.content;
        switch (vo.msgType) {
            case 101:
                // QuoteText is tested first, so it wins when the content matches both; a type 101
                // message whose content is neither gets the degrade item.
                if (content instanceof QuoteText) {
                    return "component.message.flowItem.quoteText";
                }
                return content instanceof Text ? "component.message.flowItem.text" : "component.message.flowItem.degrade";
            case 102:
                return "component.message.flowItem.image";
            case 104:
                return "component.message.flowItem.audio";
            case 105:
                return "component.message.flowItem.video";
            default:
                return "component.message.flowItem.degrade";
        }
    }
}
