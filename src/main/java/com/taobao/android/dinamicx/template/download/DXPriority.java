/*
 * Holds only DXPriorityDef, a documented marker annotation for parameters, fields and methods that
 * is retained only in source, so it has no effect at runtime.
 */
package com.taobao.android.dinamicx.template.download;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 下载优先级；
 */
public class DXPriority{
    @Documented
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DXPriorityDef {
    }
}
