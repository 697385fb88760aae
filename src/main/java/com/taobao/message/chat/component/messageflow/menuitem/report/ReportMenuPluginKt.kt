/*
 * Top-level log tag and sampling switch key used by report plugin.
 */
@file:JvmName("ReportMenuPluginKt")

package com.taobao.message.chat.component.messageflow.menuitem.report

const val TAG = "cbq@report"
const val SHOW_REPORT = "SHOW_REPORT"
