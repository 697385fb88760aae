/*
 * Source-only annotation that can be placed only on other annotation types; it carries a byte
 * array that defaults to empty.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 二进制数组定义
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface ByteDef {
    byte[] value () default {};
}
