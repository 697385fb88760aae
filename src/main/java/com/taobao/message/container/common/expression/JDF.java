/*
 * A custom expression function, described by its name and its function text.
 */
package com.taobao.message.container.common.expression;

/**
 * 代表一个支持业务定制表达式函数的接口
 *
 */
public interface JDF {
    public String name();
    public String func();
}
