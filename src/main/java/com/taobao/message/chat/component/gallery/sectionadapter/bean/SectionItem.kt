/*
 * One adapter row: a header when isHead is true, otherwise an item carrying content.
 */
package com.taobao.message.chat.component.gallery.sectionadapter.bean

data class SectionItem<T>(
    var section: Section,
    var content: T? = null,
    var isHead: Boolean = false
)
