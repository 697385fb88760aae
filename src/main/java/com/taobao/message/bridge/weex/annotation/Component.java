package com.taobao.message.bridge.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defined component <br/>
 * 定义一个组件
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Component {
    /**
     * Whether component will create lazily<br/>
     * when scroll to visible area
     */
    boolean lazyload() default true;
}
