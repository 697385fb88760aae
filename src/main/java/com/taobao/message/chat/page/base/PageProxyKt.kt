/*
 * Holds the log tag used by PageProxy's messages.
 */
package com.taobao.message.chat.page.base

const val TAG = "IPageProxy"
