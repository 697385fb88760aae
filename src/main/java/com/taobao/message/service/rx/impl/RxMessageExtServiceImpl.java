/*
 * Exposes a message service under its Rx interface by forwarding listener registration, event
 * posting and identity lookups to the wrapped service. It defines no Observable streams of its
 * own. Each call does nothing, or returns null, when no service was supplied.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.service.inter.message.MessageExtService;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.service.rx.service.RxMessageExtService;

public class RxMessageExtServiceImpl implements RxMessageExtService {

    private MessageExtService mService;
    public RxMessageExtServiceImpl(MessageExtService service){
        this.mService = service;
    }

    @Override
    public void addEventListener(EventListener listener) {
        // With a null service, registration is a no-op, so a listener added here never receives
        // events.
        if(mService != null){
            mService.addEventListener(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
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
        // Null signals that no service was supplied.
        return null;
    }

    @Override
    public String getType() {
        if(mService != null){
            return mService.getType();
        }
        return null;
    }
}
