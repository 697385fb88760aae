/*
 * Declares how a parent component adds and removes children and how callers reach them, either at
 * once or through an Observable.
 */
package com.taobao.message.container.common.component;

import java.util.List;

import io.reactivex.Observable;

/**
 * A component holding child components: assembles them and finds them by id, name or class.
 */
public interface IComponentParent<PROPS> extends IComponentized<PROPS> {

    /**
     * A child can be added from a ComponentInfo, as a ready instance, or as an instance together
     * with props.
     */
    void assembleComponent(ComponentInfo info);

    void assembleComponent(IComponentized child);

    void assembleComponent(IComponentized child, Object props);

    void unassembleComponent(IComponentized child);

    void unassembleComponent(String idMayAlloc);

    <T extends IComponentized> Observable<T> observeComponentByClass(Class<T> clazz);

    Observable<IComponentized> observeComponentByName(String name);

    Observable<IComponentized> observeComponentById(String id);

    <T> List<T> getComponentsByClass(Class<T> clazz);

    List<IComponentized> getComponentsByName(String name);

    IComponentized findComponentById(String id);

    /**
     * Together with getChildAt, gives access to the children by index, from 0 to getChildCount()
     * minus one.
     */
    int getChildCount();

    IComponentized getChildAt(int index);
}
