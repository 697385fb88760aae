/*
 * Holds the label that a group of rows is shown under.
 */
package com.taobao.message.chat.component.gallery.sectionadapter.bean

data class Section(var name: String)
