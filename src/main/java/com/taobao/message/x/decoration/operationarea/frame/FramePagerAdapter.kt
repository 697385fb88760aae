/*
 * Feeds a ViewPager one page per ContainerVO. Each page is a vertical LinearLayout holding one
 * CellComponent view per entry in that container's resourceList, with the cells assembled under
 * the parent component group passed in.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.x.decoration.operationarea.cell.CellComponent
import com.taobao.message.x.decoration.operationarea.cell.CellContract
import com.taobao.message.x.decoration.operationarea.model.ContainerVO

class FramePagerAdapter(val parent: AbsComponentGroup<*>) : PagerAdapter() {

    /**
     * setData must run before the pager asks for a count; reading list earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var list:List<ContainerVO>

    fun setData(list:List<ContainerVO>) {
        this.list = list
    }

    override fun getCount() = list.size

    /**
     * The page layout itself is the key object returned by instantiateItem, so a page matches only
     * its own view.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val info = list[position]
        val layout = LinearLayout(container.context)
        layout.orientation = LinearLayout.VERTICAL

        // Each resource gets a fresh cell, so a page rebuilt after destroyItem creates new
        // components.
        info.resourceList.forEach {
            val cellComponent = CellComponent()
            val cellProps = CellContract.Props()
            cellProps.vo = it
            parent.assembleComponent(cellComponent, cellProps)
            layout.addView(cellComponent.getUIView(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        }
        container.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ))

        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    private fun bundle2Map(bundle: Bundle) = HashMap<String, Any>().also {
        bundle.keySet().forEach { key -> it.put(key, bundle.get(key)!!) }
    }

}
