/*
 * Makes each section header fill a whole GridLayoutManager row, while every other row takes a
 * single span.
 */
package com.taobao.message.chat.component.gallery.sectionadapter

import android.support.v7.widget.GridLayoutManager

class SectionedSpanSizeLookup(
    var adapter: SectionedRecyclerViewAdapter<*, *, *>,
    var layoutManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (adapter.isSectionHeaderPosition(position)) {
            layoutManager.spanCount
        } else 1
    }

}
