/*
 * Marks fields; dataSource has no default, so every use must supply it, and CLASS retention hides
 * it at runtime.
 */
package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface RxService {

    String dataSource();
}
