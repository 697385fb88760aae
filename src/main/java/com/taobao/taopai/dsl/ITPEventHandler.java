package com.taobao.taopai.dsl;

import android.view.View;

/**
 * Hooks an event of a view up to a callback; returns whether the event is consumed.
 */
public interface ITPEventHandler {
    boolean handleEvent(View controlView, ITPEventCallback callback, Object event);
}
