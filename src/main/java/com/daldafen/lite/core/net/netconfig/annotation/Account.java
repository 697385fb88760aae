/*
 * Documented marker annotation for method parameters, kept at runtime so reflection can find the
 * parameter that carries it; it has no members.
 */
package com.daldafen.lite.core.net.netconfig.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Account {
}
