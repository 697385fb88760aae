/*
 * The interface languages the kit knows about: two values.
 */
package com.taobao.message.kit.provider;

/**
 * 界面语言。
 */
public enum Language {
    CHINESE,
    ENGLISH
}
