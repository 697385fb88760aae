/*
 * Marks types with a required generatorPath and a baseClassName that defaults to a fully qualified
 * name; CLASS retention hides both from runtime reflection.
 */
package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BaseActivity {

    String generatorPath();

    String baseClassName() default "com.taobao.message.ui.container.precompile.Message";
}
