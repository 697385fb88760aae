/*
 * Send open point that passes identifier and app key to BaseMessageSendOpenPointProvider and adds
 * no behavior.
 */
package com.taobao.message.biz.openpointimpl;

public class CCMessageSendOpenPointProvider extends BaseMessageSendOpenPointProvider {
    public CCMessageSendOpenPointProvider(String identifier, String appKey) {
        super(identifier, appKey);
    }
}
