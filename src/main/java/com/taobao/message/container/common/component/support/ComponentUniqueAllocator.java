package com.taobao.message.container.common.component.support;

import android.text.TextUtils;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.IComponentized;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives components their unique ids and the keys they are kept under (name, or name and id).
 */
public class ComponentUniqueAllocator {

    private static final AtomicLong sNextId = new AtomicLong(1);

    public static String allocId() {
        return "mdc_" + sNextId.getAndIncrement();
    }

    public static String allocKey(String name, String id) {
        return TextUtils.isEmpty(id) ? name : name + "#" + id;
    }

    /**
     * The id of the component; a component without one gets a new id first.
     */
    public static String getIdMayAlloc(IComponentized component) {
        if (component instanceof AbsComponent) {
            AbsComponent absComponent = (AbsComponent) component;
            if (TextUtils.isEmpty(absComponent.getId())) {
                absComponent.setId(allocId());
            }
            return absComponent.getId();
        }
        return allocId();
    }
}
