/*
 * Presents a relation service through its Rx interface by delegating listener registration, event
 * posting and the identifier and type getters to the wrapped instance. No Observables are created
 * here. Each method checks for a null service first, doing nothing or returning null in that case.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.service.inter.relation.RelationExtService;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.service.rx.service.RxRelationExtService;

public class RxRelationExtServiceImpl implements RxRelationExtService {
    /**
     * Assigned once by the constructor, and null is accepted.
     */
    private RelationExtService mService;
    public RxRelationExtServiceImpl(RelationExtService service){
        this.mService = service;
    }

    @Override
    public void addEventListener(EventListener listener) {
        if(mService != null){
            mService.addEventListener(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        // A null service makes removal a silent no-op.
        if(mService != null){
            mService.removeEventListener(listener);
        }
    }

    @Override
    public void postEvent(Event event) {
        if(mService != null){
            mService.postEvent(event);
        }
    }

    @Override
    public String getIdentifier() {
        if(mService != null){
            return mService.getIdentifier();
        }
        return null;
    }

    @Override
    public String getType() {
        if(mService != null){
            return mService.getType();
        }
        // Null here means the service was absent.
        return null;
    }
}
