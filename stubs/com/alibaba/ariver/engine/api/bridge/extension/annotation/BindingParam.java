// Stand-in for the Ariver bridge binding: the action parameter that receives one field of the call's parameters (or its default).
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the parameter of a bridge action that receives one field (the first of value present) of
 * the call's parameters, or the default when none is.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingParam {
    String[] value() default {};

    boolean booleanDefault() default false;
}
