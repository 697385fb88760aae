package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 用于处理类的一些公共处理
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BaseFragment {

    /**
     * 代码生成的路径
     * @return
     */
    String generatorPath();

    /**
     * 基类名称
     * @return
     */
    String baseClassName() default "com.taobao.message.ui.container.precompile.Message";


}
