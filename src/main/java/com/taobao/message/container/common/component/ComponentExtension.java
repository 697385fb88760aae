/*
 * Base extension that remembers its host component on componentWillMount and otherwise does
 * nothing: it handles and intercepts no events, asks for no mount delay and names no bound
 * component class.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;

public abstract class ComponentExtension<C extends AbsComponent> implements IComponentExtension<C> {
    protected C mComponent;

    @CallSuper
    @Override
    public void componentWillMount(@NonNull C component) {
        // Subclasses must call this (CallSuper), or mComponent stays null.
        mComponent = component;
    }

    @Override
    public void componentWillUnmount() {

    }

    @Override
    public void componentDidMount() {

    }

    @Override
    public void componentWillReceiveProps() {

    }

    @Override
    public void onCreate(OpenContext openContext) {

    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        return false;
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        return false;
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {

    }

    @Override
    public long delayInitTime() {
        // Zero makes ComponentExtensionSet mount the extension at once rather than post it.
        return 0;
    }

    @Override
    public Class<?> getBindingComponentClass() {
        return null;
    }
}
