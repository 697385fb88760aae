package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 用于处理export类 用于在application中导出模块使用
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExportComponent {

    /**
     * export component name
     * @return
     */
    String name();

    /**
     * default is true
     * @return
     */
    boolean register() default true;

    /**
     * default is false
     * @return
     */
    boolean preload() default false;
}
