/*
 * Runtime-retained method annotation whose single string value has no default, so every use must
 * supply it.
 */
package com.daldafen.lite.core.net.netconfig.mock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 *
 * 此注解必须要给方法的一个注解
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Mock {

    String value();
}
