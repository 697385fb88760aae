/*
 * Groups images into dated sections by inserting header and item rows at the front of an existing
 * list. An image's label comes from its week string: the current week and current month get fixed
 * labels, and any other date shows its yy/MM part. Input is walked from last to first and
 * prepended, so each section keeps the input's order.
 */
package com.taobao.message.chat.component.gallery.tool

import com.taobao.message.chat.component.gallery.sectionadapter.bean.Section
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.uikit.media.query.bean.ImageItem

object DataProcessor {
    /**
     * This is computed once, on first use of the object.
     */
    private val currentWeek = TimeStampTool.transToWeek(System.currentTimeMillis())
    private val currentYearMonth = currentWeek.split(":").get(0)

    private fun getDisplayDate(time: Long): String {
        val dateStr = TimeStampTool.transToWeek(time)
        val tempdisplayDate = dateStr.split(":").get(0)
        return if (currentWeek == dateStr) {
            "本周"
        } else if (currentYearMonth == tempdisplayDate) {
            "这个月"
        } else {
            tempdisplayDate
        }
    }

    @JvmStatic
    fun processItems(currentItems: MutableList<SectionItem<ImageItem>>, itemList: List<ImageItem>?) {

        // 倒序遍历, 新的组别和item插在列表前面
        itemList?.reversed()?.run {
            for (item in this) {
                val displayDate = getDisplayDate(item.dateAdded)
                if (currentItems.size == 0) {
                    //新插入组别 和新的item
                    insertNewSection(displayDate, currentItems, item)
                } else {
                    var section = currentItems.first().section
                    // Only the leading section is compared. For example, input [A this week, B
                    // this week, C 24/03] yields [header week, A, B, header 24/03, C].
                    if (section.name == displayDate) {
                        currentItems.add(1, SectionItem(section, item, false))
                    } else {
                        //新的组别
                        insertNewSection(displayDate, currentItems, item)
                    }
                }

            }
        }
    }

    private fun insertNewSection(
        displayDate: String,
        currentItems: MutableList<SectionItem<ImageItem>>,
        item: ImageItem
    ) {
        // The header is inserted at index 0 after the item, so it ends up directly in front of it.
        val section = Section(displayDate)
        //添加组item
        currentItems.add(0, SectionItem(section, item, false))
        //添加组别头
        currentItems.add(0, SectionItem(section, null, true))
    }

}
