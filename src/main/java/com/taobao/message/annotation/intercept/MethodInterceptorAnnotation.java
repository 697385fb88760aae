/*
 * Attaches an array of IMethodInterceptor classes to a method; CLASS retention keeps it out of
 * runtime reflection.
 */
package com.taobao.message.annotation.intercept;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface MethodInterceptorAnnotation {
    Class<? extends IMethodInterceptor> [] interceptors();
}
