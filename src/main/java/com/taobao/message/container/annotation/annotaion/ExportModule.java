package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 用于处理模块扩展相关的标记 用于在application中直接导出模块使用
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExportModule {

    /**
     * export module name
     * @return
     */
    String name();

    /**
     * default is false
     * @return
     */
    boolean register() default false;

    /**
     * default is false
     * @return
     */
    boolean preload() default false;
}
