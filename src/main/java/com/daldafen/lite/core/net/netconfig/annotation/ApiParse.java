/*
 * Method annotation kept at runtime that names an IParser implementation class, which is required,
 * plus optional responseKey and resultKey strings that default to empty.
 */
package com.daldafen.lite.core.net.netconfig.annotation;

import com.daldafen.lite.core.net.gateway.IParser;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiParse {
    Class<? extends IParser> value();

    String responseKey() default "";
    String resultKey() default "";
}
