/*
 * Parameter annotation kept at runtime with a required string value and an encoded flag that is
 * false unless set.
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
public @interface Path {
    String value();

    boolean encoded() default false;
}
