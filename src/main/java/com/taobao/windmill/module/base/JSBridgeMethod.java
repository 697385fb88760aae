/*
 * Runtime method annotation for JS bridge entry points, with an optional alias and a UI-thread
 * flag.
 */
package com.taobao.windmill.module.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JSBridgeMethod {
    // Sentinel default for alias, so an unset alias can be told apart from a real name.
    final String NOT_SET = "__";

    /**
     * name of the method
     */
    String alias() default NOT_SET;

    /**
     * is in ui thread
     */
    boolean uiThread() default false;
}
