/*
 * Pre-send hook that stores the user context given at init and passes the messages and ext map on
 * to the callback unchanged.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IMsgSendBeforeCallback;
import com.taobao.message.datasdk.facade.openpoint.IMsgSendBeforeOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;
import java.util.Map;

/**
 * Before sending: the messages go on as they are (no file shows what send info is added).
 */
public class MsgBeforeSendAddSendInfoPoint implements IMsgSendBeforeOpenPoint, IBaseSdkPoint {

    private UserContext userContext;

    @Override
    public void onInitContext(UserContext context) {
        this.userContext = context;
    }

    @Override
    public void prepareMsg(List<SendMessageModel> messageList, Map<String, Object> ext, IMsgSendBeforeCallback callback) {
        // With a null callback the messages are not passed on, since nothing else is called here.
        // With a callback, the same list and map objects are handed back.
        if (callback != null) {
            callback.callback(messageList, ext);
        }
    }
}
