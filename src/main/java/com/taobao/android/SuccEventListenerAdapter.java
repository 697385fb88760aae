/*
 * Lets an AliImage success listener receive Phenix success events: each SuccPhenixEvent is wrapped
 * in a SuccPhenixEventAdapter, and the listener's boolean result is returned to Phenix as is.
 */
package com.taobao.android;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

class SuccEventListenerAdapter implements IPhenixListener<SuccPhenixEvent> {

    private final AliImageListener<AliImageSuccEvent> listener;

    public SuccEventListenerAdapter(AliImageListener<AliImageSuccEvent> aliImageListener) {
        // A null listener is rejected up front, just as in the fail adapter.
        if (aliImageListener == null) {
            throw new IllegalArgumentException("aliImageListener must not be null.");
        }
        listener = aliImageListener;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent event) {
        SuccPhenixEventAdapter adapter = new SuccPhenixEventAdapter(event);
        return listener.onHappen(adapter);
    }
}
