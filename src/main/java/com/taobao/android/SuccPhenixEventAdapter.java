/*
 * Presents a Phenix success event through the AliImageSuccEvent interface, reading the drawable
 * from the wrapped event on each getDrawable call.
 */
package com.taobao.android;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class SuccPhenixEventAdapter implements AliImageSuccEvent {
    private final SuccPhenixEvent event;
    @Override
    public BitmapDrawable getDrawable() {
        return event.c();
    }

    public SuccPhenixEventAdapter(SuccPhenixEvent event){
        this.event = event;
    }
}
