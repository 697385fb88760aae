/*
 * Passes identifier, identifier type and user id unchanged to BaseEventService.
 */
package com.taobao.message.datasdk.ext.event;

public class ImEventService extends BaseEventService {

    public ImEventService(String identifier, String identifierType, long userId) {
        super(identifier, identifierType, userId);
    }
}
