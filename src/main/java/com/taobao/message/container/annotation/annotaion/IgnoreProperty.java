/*
 * Marks fields and has no attributes; CLASS retention keeps it in class files, but runtime
 * reflection cannot read it.
 */
package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface IgnoreProperty {
}
