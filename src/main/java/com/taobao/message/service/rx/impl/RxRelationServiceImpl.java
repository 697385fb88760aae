/*
 * Forwards relation event listener registration to the relation facade. It reports the identifier
 * and channel type it was built with, which RxService takes from the targetId and targetType
 * passed to get. It offers no Observable queries and does not ask the facade for its identifier or
 * type.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.service.rx.service.RxRelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;

public class RxRelationServiceImpl implements RxRelationService {

    private IRelationServiceFacade mService;
    private String identifier;
    private String channelType;

    public RxRelationServiceImpl(IRelationServiceFacade service, String identifier, String channelType) {
        mService = service;
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void addEventListener(RelationService.EventListener eventListener) {
        // A null listener is ignored rather than passed to the facade.
        if (eventListener != null) {
            mService.addEventListener(eventListener);
        }
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }

    @Override
    public void removeEventListener(RelationService.EventListener eventListener) {
        // Null listeners are skipped here too, matching addEventListener.
        if (eventListener != null) {
            mService.removeEventListener(eventListener);
        }
    }
}
