/*
 * Groups several extensions behind one extension so that a component can host them as a unit.
 * onCreate builds the member list from the names given by registerExtensions, minus any exclusive
 * names, and looks each one up in ComponentExtensionManager. It then passes the exclusions on to
 * nested sets and creates each member. Lifecycle calls and notifications are forwarded to members
 * in list order, and bubble events stop at the first member that takes them.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ComponentExtensionSet<C extends AbsComponent> extends ComponentExtension<C> {
    /**
     * Filled only by onCreate, so onCreate must run before componentWillMount for members to
     * receive any lifecycle call.
     */
    private List<IComponentExtension> mExtensions = new ArrayList<>();
    private Set<String> mExclusiveExtensions;
    @Override
    public void componentWillMount(@NonNull C component) {
        super.componentWillMount(component);
        for (IComponentExtension extension : mExtensions) {
            // A member with a positive delay is mounted later through MDCUtil.postDelayed, so this
            // set's componentDidMount can reach it before its componentWillMount.
            if (extension.delayInitTime() > 0) {
                MDCUtil.postDelayed(() -> {
                    extension.componentWillMount(component);
                }, extension.delayInitTime());
            } else {
                extension.componentWillMount(component);
            }
        }
    }

    /**
     * Must be set before onCreate to take effect.
     */
    public void exclusiveExtensions(Set<String> exclusiveExtensions) {
        mExclusiveExtensions = exclusiveExtensions;
    }
    @Override
    public void componentDidMount() {
        super.componentDidMount();
        for (IComponentExtension extension : mExtensions) {
            extension.componentDidMount();
        }
    }

    @Override
    public void componentWillReceiveProps() {
        super.componentWillReceiveProps();
        for (IComponentExtension extension : mExtensions) {
            extension.componentWillReceiveProps();
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        for (IComponentExtension extension : mExtensions) {
            extension.componentWillUnmount();
        }
    }

    @Override
    public void onCreate(OpenContext openContext) {
        super.onCreate(openContext);
        // The returned set is edited in place by removeAll, so it must be mutable; for example,
        // {a, b, c} with exclusions {b} leaves a and c to look up.
        Set<String> stringSet = registerExtensions();

        if(!CollectionUtil.isEmpty(mExclusiveExtensions)){
            stringSet.removeAll(mExclusiveExtensions);
        }
        if (stringSet != null && stringSet.size() > 0) {
            for (String extensionName : stringSet) {
                // Names the manager does not know are skipped.
                IComponentExtension extension = ComponentExtensionManager.instance().getExtension(extensionName);
                if (extension != null) {
                    mExtensions.add(extension);
                }
            }
        }

        for (IComponentExtension extension : mExtensions) {
            // Nested sets get the exclusions before their own onCreate, so excluded names are
            // dropped at every level.
            if(extension instanceof ComponentExtensionSet && !CollectionUtil.isEmpty(mExclusiveExtensions)){
                ((ComponentExtensionSet) extension).exclusiveExtensions(mExclusiveExtensions);
            }
            extension.onCreate(openContext);
        }
    }

    public abstract Set<String> registerExtensions();

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        for (IComponentExtension extension : mExtensions) {
            extension.onReceive(event);
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        boolean handled = false;
        // The first member returning true wins and later members are not asked; the superclass,
        // which returns false, is consulted only when no member handled the event.
        for (IComponentExtension extension : mExtensions) {
            if (extension.handleEvent(event)) {
                handled = true;
                break;
            }
        }
        return handled || super.handleEvent(event);
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        boolean intercepted = false;
        for (IComponentExtension extension : mExtensions) {
            if (extension.intercept(event)) {
                intercepted = true;
                break;
            }
        }
        return intercepted || super.intercept(event);
    }
}
