package com.taobao.message.service.imba.message;

import com.taobao.message.service.base.message.MessageServiceImpl;

/**
 * The message service of the imba data source; it adds nothing to MessageServiceImpl.
 */
public class ImbaMessageServiceImpl extends MessageServiceImpl {

    public ImbaMessageServiceImpl(String identifier, String type) {
        super(identifier, type);
    }
}
