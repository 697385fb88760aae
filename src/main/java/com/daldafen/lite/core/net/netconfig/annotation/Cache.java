/*
 * Method annotation kept at runtime with two long values, diskCache and memoryCache, both zero
 * unless a method sets them.
 */
package com.daldafen.lite.core.net.netconfig.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cache {

    long diskCache() default 0;

    long memoryCache() default 0;

}
