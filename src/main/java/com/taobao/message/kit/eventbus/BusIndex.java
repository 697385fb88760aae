/*
 * Annotation on types carrying a string value; kept in class files but not visible through
 * reflection at runtime.
 */
package com.taobao.message.kit.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface BusIndex {
    String value();
}
