/*
 * Declares ways to obtain modules: by class from local code, by name from memory or
 * asynchronously, and to inject one.
 */
package com.taobao.message.container.dynamic.module;

import com.taobao.message.container.common.module.IModularized;

import io.reactivex.Observable;

public interface IModuleFactory {
    <T extends IModularized> T getModuleFromLocal(Class<T> name);

    int injectModule(IModularized IModularized);

    IModularized getModuleFromMemory(String cls);

    Observable<IModularized> getModule(String cls);
}
