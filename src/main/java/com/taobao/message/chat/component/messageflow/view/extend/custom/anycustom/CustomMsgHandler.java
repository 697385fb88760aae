package com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

/**
 * The message view of a local custom message, by its custom type: 50000 is the "last seen here"
 * hint; any other type is drawn degraded.
 */
public class CustomMsgHandler {
    public static final String TYPE_LAST_VIEW_HINT = "50000";

    public static String getItemName(MessageVO messageVO, String customMsgExtType) {
        if (TYPE_LAST_VIEW_HINT.equals(customMsgExtType)) {
            return "component.message.flowItem.lastviewhint";
        }
        return "component.message.flowItem.degrade";
    }
}
