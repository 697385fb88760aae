package com.daldafen.lite.component.share;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记不显示口令的页面：一般的页面无需加此注解；涉及敏感信息的页面就需要加此注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NotShowTaoPassword {

}
