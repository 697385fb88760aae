/*
 * Runtime-retained annotation carrying a bindKey string, empty unless one is given.
 */
package com.taobao.message.zhouyi.databinding.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface POJOField {
    String bindKey() default "";
}
