/*
 * Adds no behaviour to BaseEventService and only passes identifier and type up.
 */
package com.taobao.message.service.base.event;

public class ImEventService extends BaseEventService {

    public ImEventService(String identifier, String identifierType) {
        super(identifier, identifierType);
    }
}
