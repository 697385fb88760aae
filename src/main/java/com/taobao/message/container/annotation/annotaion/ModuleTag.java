/*
 * Marks types with a required name. OUT_PATH is an implicitly static constant, a dotted package
 * prefix ending in an underscore, and code can read it without an annotation instance.
 */
package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ModuleTag {
    /**
     * the module tag of module
     * @return
     */
    String name();

    public static final String OUT_PATH = "com.taobao.message.precompile.out._";

}
