/*
 * Declares what a page context offers to its parts: the host Activity and its parameter Bundle, an
 * identifier, Observable sources and observers registered by key, view placement through layout,
 * component lookup by name and optional key, the layer manager, and a stream of page lifecycle
 * states. Components are obtained either as an Observable that emits once the implementation
 * resolves them, or directly as an object through the memory variants.
 */
package com.taobao.message.container.common.custom.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.layer.ILayerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

public interface OpenContext {
    /**
     * 注册数据观察者
     *
     * @param key
     *            Observable 的key
     * @param observer
     *            观察者
     */
    <T> void registerObserver(String key, DisposableObserver<T> observer);

    /**
     * 注册数据源
     *
     * @param key
     *            Observable 的key
     * @param observable
     */
    <T> void registerObservable(String key, ObservableSource<T> observable);
    /**
     * 获取当前工程环境
     *
     * @return
     */
    Activity getContext();

    /**
     * 获取参数
     *
     * @return
     */
    Bundle getParam();

    /**
     * 获取当前工程id
     *
     * @return
     */
    String getIdentifier();

    /**
     * 布局指定位置
     */
    void layout(ViewGroup holder, View view, String name, String bizType);

    /**
     * 获取Component
     *
     * @param name
     *            组件名称
     * @return
     */
    Observable<IComponentized> getComponent(String name);

    /**
     * Keyed form of getComponent(name); the key is passed alongside the component name.
     */
    Observable<IComponentized> getComponent(String name, String key);

    /**
     * 从内存中取Component
     *
     * @param name
     * @return
     */
    IComponentized getComponentFromMemory(String name);

    IComponentized getComponentFromMemory(String name, String key);

    IComponentized pollComponentFromMemory(String name);

    IComponentized pollComponentFromMemory(String name, String key);

    /**
     * Looks a component up from a full ComponentInfo instead of a name; the argument must not be
     * null.
     */
    Observable<IComponentized> getComponent(@NonNull ComponentInfo componentInfo);

    /**
     * 获取layerManager
     */
    ILayerManager getLayerManager();

    /**
     * 订阅页面生命周期
     *
     * @return
     */
    Observable<PageLifecycle> getPageLifecycle();
}
