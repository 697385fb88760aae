package com.taobao.message.chat.component.messageflow.view.extend;

import com.taobao.message.kit.config.ConfigCenterManager;

/**
 * Whether the message list draws its messages with the newer message views, which the modules
 * register by message type (MessageViewConverter), rather than with the unit center's template
 * naming. On unless the business switch "newMessageView" says "0".
 */
public class MessageViewSwitch {

    public static boolean isNew() {
        return !"0".equals(ConfigCenterManager.getConfig("mpm_business_switch", "newMessageView", "1"));
    }
}
