package com.taobao.message.container.dynamic.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;

import io.reactivex.Observable;

import java.util.List;

/**
 * Creates, caches and looks up components, keyed by name plus optional id.
 */
public interface IComponentFactory {

    /**
     * Same as passing a null id; the loaded component gets a newly allocated id.
     */
    public Observable<IComponentized> getComponent(String name);

    /**
     * A null id produces the same cache key as the name-only overload.
     */
    public Observable<IComponentized> getComponent(String name, String id);

    /**
     * Empty fields in componentInfo may be filled from configuration, and its bizId may be set
     * when it is null.
     */
    public Observable<IComponentized> getComponent(@NonNull ComponentInfo componentInfo);

    /**
     * get component from memory, just get component from inner Map, will return null if there's no such a component in the Map
     * @return IComponentized optional
     */
    @Nullable
    public IComponentized getComponentFromMemory(String name);

    /**
     * 从内存中拿取component，从inner Map中拿
     * @return 内存中的component，如果没有返回null
     */
    @Nullable
    public IComponentized getComponentFromMemory(String name, String id);

    /**
     * poll component from memory, just poll component from inner Map, will return
     * null if there's no such a component in the Map
     * @return IComponentized optional
     */
    @Nullable
    public IComponentized pollComponentFromMemory(String name);
    /**
     * 从内存中poll component，在Map中找到这个component并且从缓存中删除
     * @return 内存中的component，如果没有返回空
     */
    @Nullable
    public IComponentized pollComponentFromMemory(String name, String id);

    /**
     * get all components
     * @return List<IComponentized>
     */
    public List<IComponentized> getAllComponentsFromMemory();

    /**
     * add component自定义component
     * @return 添加结果，NULL_COMPONENT NULL_NAME INVALID_VERSION包装错误 SUCCESS正常
     */
    public int injectComponent(IComponentized component);

    /**
     * 使用自定义的biz id
     */
    public int injectComponent(IComponentized component, String id);

    /**
     * Must be called before getComponent(ComponentInfo) and before injecting, since both read the
     * bound context.
     */
    void bindOpenContext(OpenContext openContext);

}
