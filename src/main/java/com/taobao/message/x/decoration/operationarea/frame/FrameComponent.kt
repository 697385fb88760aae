/*
 * Shows a list of containers as swipeable pages, with a row of title tabs above them when there
 * are two or more. updateImpl rebuilds the whole view tree on each call: a ViewPager fed by
 * FramePagerAdapter, placed inside a GestureFrameLayout that also holds a PointsView dot column.
 * Tab clicks and page swipes both go through switchTab, and vertical gestures dispatch a scrolled
 * event. mData, the tab children and the pager pages share one index, so position n in each means
 * the same container.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.operationarea.model.ContainerVO

@ExportComponent(name = FrameComponent.NAME, preload = true)
class FrameComponent : BaseFrameComponent(), FrameContract.Interface {

    private var mVP: ViewPager? = null
    private var mTabLinearView: LinearLayout? = null
    private var mData:List<ContainerVO> = mutableListOf()
    private var mGestureFrame: GestureFrameLayout? = null
    private var mPoints:PointsView? = null

    companion object {
        const val NAME = "component.mpm.resourceContainer"
    }

    override fun getName(): String {
        return NAME
    }

    override fun componentWillMount(props: FrameContract.Props?) {
        super.componentWillMount(props)
        mRoot?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0)
    }

    /**
     * Does nothing when there is only one container, because mTabLinearView is then null.
     * Otherwise it selects only the tab at position, scrolls the pager there and sends
     * EVENT_TAB_CLICK with that container's containerCode. Since onPageSelected also calls this, a
     * swipe sends the same event as a click.
     */
    private fun switchTab(position: Int) {
        mTabLinearView?.let {linear ->
            val titleText = linear.getChildAt(position)
            val curInfo = mData[position]
            val children = linear.childCount
            for (index in 0 until children) {
                val child = linear.getChildAt(index)
                if(child is BottomLineText) {
                    child.unSelect()
                }
            }
            if(titleText is BottomLineText) {
                titleText.select()
            }
            mVP?.setCurrentItem(position, true)
            val event = BubbleEvent<Any>(FrameContract.Event.EVENT_TAB_CLICK)
            event.data = mutableMapOf<String, Any>().also { it["subContainerId"] = curInfo.containerCode }
            dispatch(event)
        }
    }

    /**
     * Only the dot column changes, and the change runs later through UIHandler.post. When visible,
     * it gets showCount dots in the first colour and then allCount - showCount in the second, e.g.
     * 2 of 5 gives 2 then 3.
     */
    fun showSideTips(subContainerId:String, visible:Boolean, extendStatus:String, index:Int, showCount:Int, allCount:Int) {
        UIHandler.post {
            mPoints?.also {view ->
                if(visible) {
                    view.update(showCount, allCount - showCount)
                }
                view.visibility = if(visible) View.VISIBLE else View.GONE
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun updateImpl(list: List<ContainerVO>, type: String) {
        mData = list
        // An empty list returns here after mData has already been replaced, so views built from
        // the previous list stay attached.
        if(CollectionUtil.isEmpty(mData)) return

        // The old tab row and gesture frame are detached so that repeated updates do not stack
        // views in the root.
        mTabLinearView?.let { mRoot.removeView(it) }
        mGestureFrame?.let { mRoot.removeView(it) }
        mTabLinearView = null

        mVP = ViewPager(runtimeContext.context)
        var adapter = FramePagerAdapter(this)
        adapter.setData(mData)
        mVP?.adapter = adapter
        mVP?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                switchTab(position)
            }
        })

        // Stays 0 unless a container has focusOn; if several do, the last one wins, e.g. focusOn
        // at indices 1 and 3 gives 3.
        var startIndex = 0
        if(mData.size > 1) {
            mTabLinearView = LinearLayout(runtimeContext.context)
            mData?.forEachIndexed { index, containerVO ->
                val titleText = BottomLineText(runtimeContext.context, containerVO.title, Color.RED, Color.BLACK)
                if(containerVO.focusOn) {
                    titleText.select()
                    startIndex = index
                } else {
                    titleText.unSelect()
                }
                titleText.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Finds the clicked tab's position among the row's children and switches
                        // to it.
                        val size = mTabLinearView?.childCount!!
                        for (idx in 0 until size) {
                            if(mTabLinearView?.getChildAt(idx) == v) {
                                switchTab(idx)
                            }
                        }
                    }
                })
                mTabLinearView?.addView(titleText)

                // After addView the tab carries LinearLayout params, so weight 1 splits the row's
                // width evenly among the tabs, each 40dp high.
                if(titleText.layoutParams is LinearLayout.LayoutParams) {
                    (titleText.layoutParams as LinearLayout.LayoutParams).weight = 1f
                    titleText.layoutParams.height = DisplayUtil.dip2px(40f)
                }

            }
        }

        mGestureFrame = GestureFrameLayout(runtimeContext.context)
        mGestureFrame?.setOnGestureInvokeListener { direction ->
            val event = BubbleEvent<Any>(FrameContract.Event.EVENT_TAB_CONTAINER_SCROLLED)
            event.data = mutableMapOf<String, Any>().also {
                // If the current item cannot be read or is out of range, the error is logged and
                // the event still goes out with the direction only.
                try {
                    it["subContainerId"] = mData.get(mVP?.currentItem!!).containerCode
                } catch (e:Exception) {
                    MessageLog.e("AbsComponent", Log.getStackTraceString(e))
                }
                it["direction"] = direction
            }
            dispatch(event)

        }

        mPoints = PointsView(runtimeContext.context)
        // The dot column is 5dp wide and pinned to the right edge, vertically centred, 2dp from
        // the right and 15dp from the top.
        val pointsParams = FrameLayout.LayoutParams(DisplayUtil.dip2px(5f), FrameLayout.LayoutParams.WRAP_CONTENT)
        pointsParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        pointsParams.rightMargin = DisplayUtil.dip2px(2f)
        pointsParams.topMargin = DisplayUtil.dip2px(15f)
        mGestureFrame?.addView(mPoints, pointsParams)

        mGestureFrame?.addView(mVP, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        // The tab row exists only when there are at least two containers, and it is then added
        // 40dp high above the pages.
        mTabLinearView?.let {
            mRoot.addView(mTabLinearView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(40f)))
        }
        mRoot.addView(mGestureFrame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

        // Opens on the focused container, whose tab was already selected while the row was built.
        mVP?.setCurrentItem(startIndex)

    }

}
