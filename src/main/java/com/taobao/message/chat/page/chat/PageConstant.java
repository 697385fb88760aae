/*
 * Holds a single constant: the default chat config code string.
 */
package com.taobao.message.chat.page.chat;

/**
* 常量列表
*/
public class PageConstant {
    public static final String DEFAULT_CONFIG_CODE_CHAT="mpm_chat";
}
