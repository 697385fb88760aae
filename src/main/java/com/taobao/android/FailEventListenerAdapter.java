/*
 * Lets an AliImage fail listener receive Phenix fail events: each event is wrapped in a
 * FailPhenixEventAdapter, and the listener's boolean result goes back to Phenix unchanged.
 */
package com.taobao.android;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;

class FailEventListenerAdapter implements IPhenixListener<FailPhenixEvent> {

    @Override
    public boolean onHappen(FailPhenixEvent event) {
        FailPhenixEventAdapter adapter = new FailPhenixEventAdapter(event);
        return listener.onHappen(adapter);
    }
    private final AliImageListener<AliImageFailEvent> listener;

    public FailEventListenerAdapter(AliImageListener<AliImageFailEvent> aliImageListener) {
        // A null listener fails fast here at construction, not on the first failed load.
        if (aliImageListener == null) {
            throw new IllegalArgumentException("aliImageListener must not be null.");
        }
        listener = aliImageListener;
    }

}
