package com.taobao.message.container.common.custom.protocol;

/**
 * What an export service hands out when bound: the class registered under a name.
 */
public interface IDynamicService<T> {

    Class<? extends T> getTarget(String key);
}
