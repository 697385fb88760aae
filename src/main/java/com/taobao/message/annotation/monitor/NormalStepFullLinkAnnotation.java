/*
 * Method annotation carrying monitoring identifiers; only desc has a default, so stepId and code
 * must be given at every use.
 */
package com.taobao.message.annotation.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface NormalStepFullLinkAnnotation {
    String stepId();//由开发人员填写的id
    String code(); //监控打点的类型code
    String desc() default "";//内容区分，例如为page=1打点，这个page值写在这里
}
