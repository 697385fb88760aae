/*
 * Flattens sectioned data into one RecyclerView list whose rows are each a section header or an
 * item. A row's isHead flag picks one of two view types. onCreateViewHolder maps that type back to
 * the matching abstract factory, and onBindViewHolder hands the row's Section or the whole item to
 * the subclass. setItems must run before RecyclerView queries the adapter, because the list is
 * lateinit.
 */
package com.taobao.message.chat.component.gallery.sectionadapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem

abstract class SectionedRecyclerViewAdapter<H : RecyclerView.ViewHolder, VH : RecyclerView.ViewHolder, T> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        protected const val TYPE_SECTION_HEADER = -1
        protected const val TYPE_ITEM = -2
    }

    /**
     * Header rows and item rows share this one list, and adapter positions index it directly.
     */
    private lateinit var sectionItems: List<SectionItem<T>>

    override fun getItemCount(): Int {
        return sectionItems.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isSectionHeaderPosition(position)) {
            sectionHeaderViewType
        } else {
            sectionItemViewType
        }
    }


    fun isSectionHeaderPosition(position: Int): Boolean {
        return sectionItems.get(position).isHead
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sectionItem = sectionItems.get(position)
        if (isSectionHeaderPosition(position)) {
            // These casts are unchecked, so the header factory must create H holders and the item
            // factory must create VH holders.
            onBindSectionHeaderViewHolder(holder as H, sectionItem.section)
        } else {
            onBindItemViewHolder(holder as VH, sectionItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isSectionHeader(viewType)) {
            onCreateSectionHeaderViewHolder(parent, viewType)
        } else {
            onCreateItemViewHolder(parent, viewType)
        }
    }

    private val sectionHeaderViewType: Int
        private get() = TYPE_SECTION_HEADER
    private val sectionItemViewType: Int
        private get() = TYPE_ITEM

    /**
     * This receives a view type, not an adapter position, and any type other than
     * TYPE_SECTION_HEADER is treated as an item.
     */
    private fun isSectionHeader(position: Int): Boolean {
        return position == TYPE_SECTION_HEADER
    }

    protected abstract fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    protected abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    protected abstract fun onBindSectionHeaderViewHolder(holder: H, section: Section)
    protected abstract fun onBindItemViewHolder(holder: VH, item: SectionItem<T>)
    /**
     * This only replaces the reference and does not notify RecyclerView, so callers must call a
     * notify method afterwards.
     */
    fun setItems(sectionItems: List<SectionItem<T>>) {
        this.sectionItems = sectionItems
    }
}
