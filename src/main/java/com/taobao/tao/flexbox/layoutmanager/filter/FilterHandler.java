package com.taobao.tao.flexbox.layoutmanager.filter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a public static method as a filter of the layout expressions; read at run time by
 * FilterHandlerManager.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FilterHandler {
    String name();
}
