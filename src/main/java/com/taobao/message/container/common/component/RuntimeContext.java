/*
 * Wraps an OpenContext for one component and forwards every OpenContext call to it, while keeping
 * its own param Bundle, ComponentInfo and owning component. The param starts as the OpenContext's
 * Bundle or a copy of a given one. The package-private setters let same-package code, such as the
 * load transformer, attach the component, the info and a replacement Bundle after construction.
 */
package com.taobao.message.container.common.component;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.layer.ILayerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.observers.DisposableObserver;

public class RuntimeContext implements Cloneable,OpenContext{

    private OpenContext openContext;
    private IComponentized component;
    private Bundle param;
    private ComponentInfo info;

    public RuntimeContext(OpenContext openContext){
        this.openContext = openContext;
        this.param = openContext.getParam();
    }

    public RuntimeContext(OpenContext openContext,Bundle param){
        this.openContext = openContext;
        // A given Bundle is copied, so later changes to the caller's Bundle don't reach this
        // context; null falls back to the OpenContext's Bundle, which is shared rather than
        // copied.
        this.param = param == null ? openContext.getParam() : new Bundle(param);
    }

    public RuntimeContext(OpenContext openContext,ComponentInfo componentInfo){
        this.openContext = openContext;
        this.param = openContext.getParam();
        this.info = componentInfo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone shares openContext and gets a copy of param, but not component or info, so it
        // has no bizData and getComponent returns null until they are set again.
        return new RuntimeContext(openContext,param);
    }

    @Nullable
    public String getBizData(){
        // Null both when no ComponentInfo was given and when the info holds no bizData.
        return info == null ? null : info.bizData;
    }

    public IComponentized getComponent() {
        return component;
    }

    @Nullable
    public ComponentInfo getComponentInfo(){
        return info;
    }

    @Override
    public Activity getContext() {
        return openContext.getContext();
    }

    @Override
    public String getIdentifier() {
        return openContext.getIdentifier();
    }

    @Override
    public ILayerManager getLayerManager() {
        return openContext.getLayerManager();
    }

    @Override
    public Observable<PageLifecycle> getPageLifecycle() {
        return openContext.getPageLifecycle();
    }

    @NonNull
    @Override
    public Bundle getParam() {
        // Never null: with no param, a fresh empty Bundle is returned on each call and not kept,
        // so values put into it are lost.
        return param == null ? new Bundle() : param;
    }

    @Override
    public void layout(ViewGroup parent, View child, String layerName, String layerGroup) {
        openContext.layout(parent,child,layerName,layerGroup);
    }

    @Override
    public <T> void registerObservable(final String key, ObservableSource<T> protocolObservable) {
        openContext.registerObservable(key,protocolObservable);
    }

    @Override
    public <T> void registerObserver(String key, DisposableObserver<T> observer) {
        openContext.registerObserver(key,observer);
    }

    void setComponent(IComponentized component) {
        this.component = component;
    }

    void setComponentInfo(ComponentInfo info) {
        this.info = info;
    }

    /**
     * 设置参数，不常用，除非当前传入OpenContext的Bundle与实际需要的Bundle不一致
     * @param params
     */
    void setParam(Bundle params){
        // Unlike the Bundle constructor, this stores a non-null Bundle as is, so the caller and
        // this context share it; null restores the OpenContext's Bundle.
        this.param = params==null?openContext.getParam():params;
    }

	@Override
	public Observable<IComponentized> getComponent(String componentName) {
		return openContext.getComponent(componentName);
	}

    @Override
    public IComponentized getComponentFromMemory(String name) {
        return openContext.getComponentFromMemory(name);
    }

    @Override
    public IComponentized getComponentFromMemory(String name, String type) {
        return openContext.getComponentFromMemory(name, type);
    }

    @Override
    public IComponentized pollComponentFromMemory(String name) {
        return openContext.pollComponentFromMemory(name);
    }

    @Override
    public IComponentized pollComponentFromMemory(String name, String type) {
        return openContext.pollComponentFromMemory(name, type);
    }

    @Override
    public Observable<IComponentized> getComponent(String name, String type) {
        return openContext.getComponent(name, type);
    }

    @Override
    public Observable<IComponentized> getComponent(@NonNull ComponentInfo componentInfo) {
        return openContext.getComponent(componentInfo);
    }
}
