/*
 * Marks methods; threadMode is a string defaulting to "posting", the same value as
 * ThreadMode.POSTING, and CLASS retention hides it from runtime reflection.
 */
package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ActionMethod {
    /**
     * invoke thread
     * @return posting main async backgroud
     */
    String threadMode() default "posting";
}
