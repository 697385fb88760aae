/*
 * Runtime-retained field annotation that carries an optional string value, empty by default, which
 * reflection can read.
 */
package com.daldafen.lite.core.net.alipay.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)

public @interface ApiField {
    public String value() default "";
}
