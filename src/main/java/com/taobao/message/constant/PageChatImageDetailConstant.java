/*
 * Three string key constants: a swiped picture message, a swipe page name and a common picture
 * URL.
 */
package com.taobao.message.constant;

public class PageChatImageDetailConstant {
    public final static String KEY_SWIPE_PIC_MESSAGE="key_swipe_pic_message";
    public final static String KEY_SWIPE_PAGENAME="key_swipe_pagename";
    public final static String KEY_COMMON_PIC_URL = "key_common_pic_url";
}
