/*
 * Annotation kept at run time, holding a bindKey that defaults to empty.
 */
package com.taobao.message.zhouyi.databinding.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UIField {
    String bindKey() default "";
}
