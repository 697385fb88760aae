/*
 * Module registry that maps names to java.util.function.Function instances, which can be fetched
 * by name or by Function subtype.
 */
package com.taobao.message.container.common.module;

import java.util.function.Function;

public interface IFunctionModule extends IModularized{

    void registerFunction(String name,Function function);
    Function getFunction(String name);
    <T extends Function> T getFunction(Class<T> clazz);


}
