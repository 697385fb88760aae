/*
 * Marks a method with an old and a new service class to choose between; CLASS retention keeps it
 * in bytecode but hidden from runtime reflection.
 */
package com.taobao.message.annotation.datasdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 注解表明 有两个版本的类需要按ABCheck选择
 *
 */

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface ABConfigAnnotation {
    Class oldService();
    Class newService();
}
