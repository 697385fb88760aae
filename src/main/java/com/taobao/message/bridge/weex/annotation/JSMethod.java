package com.taobao.message.bridge.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defined a JS method in js modules<br/>
 * 定义一个js模块里的js可调用方法
 *
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JSMethod {
    // This sentinel marks an alias that was never set, so the method keeps its own name.
    String NOT_SET = "_";

    /**
     * Corresponding to ui thread is true<br/>
     * js线程为false
     */
    boolean uiThread() default true;

    /**
     * JS alias function name<br/>
     * 给js方法起个别名
     */
    String alias() default NOT_SET;

}
