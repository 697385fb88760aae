package com.taobao.message.official;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * 封装参数model
 *
 */

public class AccountProps{

    /**
     * Defaults to "PU"; callers that never set it get that type.
     */
    public String entityType = "PU";

    public Conversation conversation;

}
