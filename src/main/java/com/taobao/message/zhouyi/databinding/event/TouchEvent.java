/*
 * Touch event that carries the raw MotionEvent alongside the base event data.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.MotionEvent;
import android.view.View;

public class TouchEvent extends Event {

    private MotionEvent motionEvent;

    public TouchEvent(View source, String event, String xPath, int position, MotionEvent motionEvent) {
        super(source, event, xPath, position);
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    /**
     * Variant without a list position: the base event receives position 0.
     */
    public TouchEvent(View source, String event, String xPath, MotionEvent motionEvent) {
        super(source, event, xPath, 0);
        this.motionEvent = motionEvent;
    }
}
