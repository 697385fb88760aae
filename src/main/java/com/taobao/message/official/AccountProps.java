package com.taobao.message.official;

import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * 封装参数model
 *
 */

public class AccountProps extends BaseProps {

    /** the layer's props come from the page config, apart from the container and its view */
    public AccountProps() {
        super(null, null);
    }

    /**
     * Defaults to "PU"; callers that never set it get that type.
     */
    public String entityType = "PU";

    public Conversation conversation;

}
