/*
 * Parameter annotation kept at runtime with only an encoded flag, false by default, and no name
 * value.
 */
package com.daldafen.lite.core.net.netconfig.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface QueryMap {
    boolean encoded() default false;

}
