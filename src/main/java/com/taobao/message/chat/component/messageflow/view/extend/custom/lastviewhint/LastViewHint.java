package com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint;

/**
 * The content of a "last seen here" hint row (NewMessageBuilder.createLastViewHintMessage): a
 * local custom message of custom type 50000 with the hint's text.
 */
public class LastViewHint {
    public String customMsgExtType;
    public String lastTip;

    public String getCustomMsgExtType() {
        return customMsgExtType;
    }
}
