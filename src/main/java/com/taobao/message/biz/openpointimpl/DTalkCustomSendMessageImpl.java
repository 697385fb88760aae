/*
 * Implements the custom send-message open point with two hooks that each return false without
 * invoking the given callback, leaving the message list as it was.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.datasdk.im.openpoint.IMPCustomSendMessage;
import com.taobao.message.datasdk.im.openpoint.router.MPMessageSendData;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

public class DTalkCustomSendMessageImpl implements IMPCustomSendMessage {

    private String identifier;
    private String type;

    /**
     * Stores the identifier and type given by the caller.
     */
    public DTalkCustomSendMessageImpl(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public boolean prepareMsg(List<Message> list, DataCallback<List<Message>> dataCallback) {
        return false;
    }

    @Override
    public boolean processBeforeSendRemote(List<Message> list, DataCallback<List<MPMessageSendData>> dataCallback) {
        return false;
    }

}
