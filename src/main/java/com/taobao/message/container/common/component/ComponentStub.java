/*
 * Wraps a component so that building its view and calling componentDidMount wait until inflate is
 * called; every other call is passed straight to the wrapped component.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;

import java.util.Map;

public class ComponentStub<C extends AbsComponent> extends EventProcessor implements IComponentized {
    private C mComponent;
    /**
     * While false, getUIView returns null and componentDidMount is ignored.
     */
    private boolean isInflated = false;

    /**
     * @param component abstract component
     * @param <C>       extend {@link AbsComponent} generic
     * @return a stub with an {@link AbsComponent}
     */
    public static <C extends AbsComponent> ComponentStub<C> create(@NonNull C component) {
        // Checked explicitly because the NonNull annotation is not enforced at run time.
        if (component == null) {
            throw new NullPointerException("component is null!!!");
        }
        return new ComponentStub<>(component);
    }

    public ComponentStub(C component) {
        mComponent = component;
    }

    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        mComponent.onCreate(runtimeContext);
    }

    @Override
    public void componentWillMount(Object props) {
        mComponent.componentWillMount(props);
    }

    @Override
    public void componentDidMount() {
        if (isInflated) {
            mComponent.componentDidMount();
        }
    }

    @Override
    public void componentWillReceiveProps(Object props) {
        mComponent.componentWillReceiveProps(props);
    }

    @Nullable
    @Override
    public View getUIView() {
        if (isInflated) {
            return mComponent.getUIView();
        }
        return null;
    }

    public void inflate() {
        // Runs once; the flag is set first so that getUIView and componentDidMount pass their own
        // checks, and the view is built before the mount call.
        if (!isInflated) {
            isInflated = true;
            // The return value is discarded; the call only makes the component build its view.
            getUIView();
            componentDidMount();
        }
    }

    @Override
    public RuntimeContext getRuntimeContext() {
        return mComponent.getRuntimeContext();
    }

    @Nullable
    @Override
    public Map<String, Object> getSnapshot() {
        return mComponent.getSnapshot();
    }

    @Override
    public int getVersion() {
        return mComponent.getVersion();
    }

    @NonNull
    @Override
    public String getName() {
        return mComponent.getName();
    }

    @Override
    public void componentWillUnmount() {
        // Forwarded whether or not the stub was ever inflated.
        mComponent.componentWillUnmount();
    }

    @Override
    public void onReceive(NotifyEvent event) {
        mComponent.onReceive(event);
    }
}
