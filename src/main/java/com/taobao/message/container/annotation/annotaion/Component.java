package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 用来声明依赖的Component,禁止使用name和id同时声明一个引用
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Component {


    /**
     * 需要引用的模块名称Name
     * @return
     */
    String name() default "";

    /**
     * 实例id，多实例并存的情况
     * @return
     */
    String id() default "";


    /**
     * 动态组装，将数据导入组装对象内
     * @return
     */
    boolean assemble() default false;

}
