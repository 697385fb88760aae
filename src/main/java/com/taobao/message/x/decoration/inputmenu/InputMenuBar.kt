/*
 * Builds a transparent, horizontally scrolling row of input menu entries from fetched resource
 * items, and keeps the created views by position. bindData rebuilds the row on every call. It
 * creates one InputMenuItemView per item inside a single horizontal LinearLayout, puts gaps
 * between entries, and reports each item's exposure to the listener as it goes. getMenuItemView
 * reads the list that bindData filled.
 */
package com.taobao.message.x.decoration.inputmenu

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem

/**
 * 输入菜单
 */
internal class InputMenuBar(
    context: Context,
    private val renderPool: MessageViewRenderPool,
    private val menuItemListener: OnInputMenuItemListener?
) : HorizontalScrollView(context) {

    /**
     * Holds views in the same order as the items passed to bindData, so a list position equals
     * that item's index.
     */
    private val menuItemViewList = mutableListOf<InputMenuItemView>()

    fun bindData(menuItems: List<ResourceFetcherItem>) {

        setBackgroundColor(Color.TRANSPARENT)
        isHorizontalScrollBarEnabled = false
        // Clearing both the child views and the list stops repeated binds from stacking old rows
        // or keeping stale indexes.
        removeAllViews()
        menuItemViewList.clear()

        val container = LinearLayout(context).apply {
            setPadding(
                DisplayUtil.dip2px(context, 9.0f),
                DisplayUtil.dip2px(context, 9.0f),
                0,
                DisplayUtil.dip2px(context, 2.0f)
            )
            setBackgroundColor(Color.TRANSPARENT)
            orientation = LinearLayout.HORIZONTAL
        }

        menuItems.forEachIndexed { index, resourceFetcherItem ->
            val child = InputMenuItemView(
                context = context,
                index = index,
                resourceFetcherItem = resourceFetcherItem,
                renderPool = renderPool,
                listener = menuItemListener
            )
            container.addView(child)
            menuItemViewList.add(child)

            // Only entries before the last get a 5dp right margin, so gaps fall between entries;
            // with three items, indexes 0 and 1 get one.
            if (index != menuItems.lastIndex) {
                (child.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0,
                    0,
                    DisplayUtil.dip2px(context, 5.0f),
                    0
                )
                // Assigning the params back through setLayoutParams makes the view request a
                // layout with the changed margins.
                child.layoutParams = (child.layoutParams as ViewGroup.MarginLayoutParams)
            }

            // Exposure is reported for every item at bind time, whether or not it is scrolled into
            // view.
            menuItemListener?.onExposure(index, resourceFetcherItem)
        }

        // A HorizontalScrollView accepts only one direct child, so all entries go into the single
        // container.
        addView(container)
    }

    internal fun getMenuItemView(index: Int): InputMenuItemView? {
        return menuItemViewList[index]
    }

}
