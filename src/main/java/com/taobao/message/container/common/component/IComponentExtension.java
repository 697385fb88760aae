package com.taobao.message.container.common.component;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;

/**
 * A piece of behaviour attached to a component by name: it follows the component's lifecycle and
 * sees its events.
 */
public interface IComponentExtension<C extends IComponentized> {

    String getName();

    void onCreate(OpenContext openContext);

    void componentWillMount(@NonNull C component);

    void componentWillUnmount();

    void componentDidMount();

    void componentWillReceiveProps();

    /**
     * A default extension is attached to every component of its binding class.
     */
    boolean isDefault();

    boolean handleEvent(BubbleEvent<?> event);

    boolean intercept(BubbleEvent<?> event);

    void onReceive(NotifyEvent<?> event);

    /**
     * Milliseconds by which componentWillMount is put off; 0 for none.
     */
    long delayInitTime();

    Class<?> getBindingComponentClass();
}
