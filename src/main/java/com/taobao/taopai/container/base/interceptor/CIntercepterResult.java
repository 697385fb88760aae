/*
 * Interceptor outcome; blocked true makes runInterceptors stop and return false.
 */
package com.taobao.taopai.container.base.interceptor;

public class CIntercepterResult {

    public boolean blocked;

}
