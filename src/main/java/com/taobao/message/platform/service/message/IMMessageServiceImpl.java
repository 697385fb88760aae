/*
 * Subclass that only forwards identifier and codeModel to MessageServiceImpl, inheriting all of
 * its behaviour.
 */
package com.taobao.message.platform.service.message;

import com.taobao.message.service.base.message.MessageServiceImpl;

public class IMMessageServiceImpl extends MessageServiceImpl {
    public IMMessageServiceImpl(String identifier, String codeModel) {
        super(identifier, codeModel);
    }
}
