/*
 * Holds a section header's title view; render shows the section name, or an empty string when the
 * name is null.
 */
package com.taobao.message.chat.component.gallery

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.taobao.message.chat.R

internal class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var textView = itemView.findViewById<View>(R.id.title) as TextView

    fun render(title: String?) {
        textView.text = title ?: ""
    }
}
