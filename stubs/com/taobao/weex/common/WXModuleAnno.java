// Stand-in for the weex SDK's older annotation that exposes a module method to JS (before JSMethod).
package com.taobao.weex.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXModuleAnno {
    boolean runOnUIThread() default true;
}
