package com.taobao.taopai.container.base.interceptor;

/**
 * A check a container page runs before leaving: a blocked result stops the leave.
 */
public interface IContainerIntercepter {

    CIntercepterResult execute();
}
