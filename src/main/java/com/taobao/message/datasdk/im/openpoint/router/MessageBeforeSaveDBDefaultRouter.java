/*
 * Hands each message about to be stored to the IMCustomDBOperate registered in GlobalContainer for
 * identifier and type, and returns whatever message that handler gives back.
 */
package com.taobao.message.datasdk.im.openpoint.router;

import com.taobao.message.datasdk.im.openpoint.IMCustomDBOperate;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBeforeSaveDBOpenProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.message.model.Message;

public class MessageBeforeSaveDBDefaultRouter implements  MessageBeforeSaveDBOpenProvider{
    private String identifier;
    private String type;
    public MessageBeforeSaveDBDefaultRouter(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public Message prepareMessage(Message message) {
        // The lookup runs on every call, so whichever handler is registered at call time is used.
        return GlobalContainer.getInstance().get(IMCustomDBOperate.class,identifier,type).beforeSaveDB(message);
    }
}
