/*
 * Runtime-retained field annotation with the same shape as ApiField: one optional string value,
 * empty unless set.
 */
package com.daldafen.lite.core.net.alipay.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ApiListField {

    public String value() default "";
}
