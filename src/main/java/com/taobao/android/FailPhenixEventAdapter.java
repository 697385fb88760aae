package com.taobao.android;

import com.taobao.phenix.intf.event.FailPhenixEvent;

/**
 * A loader failure seen as an AliImageFailEvent.
 */
public class FailPhenixEventAdapter implements AliImageFailEvent {
    private final FailPhenixEvent event;

    public FailPhenixEventAdapter(FailPhenixEvent event) {
        this.event = event;
    }
}
