/*
 * Renders the input menu bar into a RelativeLayout container and reports user actions back as
 * bubble events. createView must run first because it sets the lateinit context and container.
 * render then builds the InputMenuBar lazily on the first non-empty state, binds the items and
 * shows at most one tip. The bar calls onClick and onExposure, and these calls, like the tip-shown
 * callback, dispatch events that carry the item, and for click and exposure the position in
 * intArg0, for InputMenuPresenter to handle.
 */
package com.taobao.message.x.decoration.inputmenu

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool
import com.taobao.message.ui.preload.MessageViewRenderType
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseReactView
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.x.decoration.R
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem
import com.taobao.message.x.decoration.kit.TipsWindow

class InputMenuView : BaseReactView<InputMenuState>(), OnInputMenuItemListener {

    /**
     * context and container are set in createView, but inputMenuBar is set only in inflate, so the
     * bar must not be touched before a non-empty render.
     */
    private lateinit var context: Activity
    private lateinit var inputMenuBar: InputMenuBar
    private lateinit var container: RelativeLayout

    /**
     * Guards inflate so the bar is created and added to the container only once.
     */
    @Volatile
    private var inflated = false

    private val renderPool = MessageViewRenderPool()

    /**
     * Registers the item layout with the render pool and pre-renders six instances at
     * construction, before any view exists. The same pool is later handed to the InputMenuBar
     * built in inflate.
     */
    init {
        renderPool.register(
            "InputMenuItemView_PreRender",
            MessageViewRenderType.NONE,
            R.layout.input_menu_item
        )
        renderPool.preRender(
            "InputMenuItemView_PreRender",
            MessageViewRenderType.NONE,
            6
        )
    }

    /**
     * Runs on the first render that has items. It makes the container full width with wrap-content
     * height. When no params exist yet, it builds params of the parent's own LayoutParams type so
     * the parent accepts them; a parent of any other type gets plain ViewGroup params.
     */
    private fun inflate() {
        if (!inflated) {
            inflated = true
            if (container.layoutParams != null) {
                container.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                container.layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
            } else {
                // no layout params yet: create ones matching the parent's type
                val parent = container.parent
                val params: ViewGroup.LayoutParams = if (parent is LinearLayout) {
                    LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                } else if (parent is RelativeLayout) {
                    RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                } else if (parent is FrameLayout) {
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    ViewGroup.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                container.layoutParams = params
            }
            container.setBackgroundColor(context.resources.getColor(R.color.chat_input_menu_bar))
            inputMenuBar = InputMenuBar(context, renderPool, this)
            container.addView(inputMenuBar)
        }
    }

    /**
     * Only indices 0 to 3 are checked, and the first item with a non-empty tip wins. For example,
     * with six items and a tip only at index 4, nothing is shown. The display time defaults to
     * 5000 unless the chosen item sets tipShowTime.
     */
    private fun showTips(resourceFetcherItems: List<ResourceFetcherItem>) {
        var position = -1
        var tip: String? = null
        var tipShowTime: Long = 5000
        for ((i , item) in resourceFetcherItems.withIndex()) {
            if (i > 3)
                break
            if (!TextUtils.isEmpty(item.tip)) {
                tip = item.tip
                position = i
                if (resourceFetcherItems[position].tipShowTime != null) {
                    tipShowTime = resourceFetcherItems[position].tipShowTime!!
                }
                break
            }
        }

        // The tip is anchored to the bar's item view at the same position. Once shown, it
        // dispatches TIP_SHOW_EVENT_NAME with the item so the presenter can count fatigue.
        if (position != -1 && !TextUtils.isEmpty(tip)) {
            TipsWindow(
                context,
                inputMenuBar.getMenuItemView(position),
                tip!!,
                tipShowTime
            ).showTips { dispatch(BubbleEvent.obtain<Any>(
                TIP_SHOW_EVENT_NAME,
                resourceFetcherItems[position])
            ) }
        }
    }

    /**
     * Creates only the empty container and leaves the bar to inflate, so a state with no items
     * never builds it.
     */
    override fun createView(runtimeContext: RuntimeContext, parentView: ViewGroup?): View {
        context = runtimeContext.context
        container = RelativeLayout(runtimeContext.context)
        return container
    }

    /**
     * The position goes in intArg0, where the presenter reads it as the tracking locationNum.
     */
    override fun onClick(position: Int, item: ResourceFetcherItem) {
        //通知presenter处理消息
        val bubbleEvent = BubbleEvent.obtain<ResourceFetcherItem>(
            INPUT_MENU_ITEM_CLICK_EVENT_NAME,
            item
        )
        bubbleEvent.intArg0 = position
        dispatch(bubbleEvent)
    }

    override fun onExposure(position: Int, item: ResourceFetcherItem) {
        val bubbleEvent: BubbleEvent<ResourceFetcherItem> = BubbleEvent.obtain<ResourceFetcherItem>(
            INPUT_MENU_ITEM_SHOW_EVENT_NAME,
            item
        )
        bubbleEvent.intArg0 = position
        dispatch(bubbleEvent)
    }



    /**
     * An empty list hides the view and returns before inflate, so the uninitialised inputMenuBar
     * is never read. Each non-empty render binds the items again and tries to show a tip again.
     */
    override fun render(view: View?, inputMenuState: InputMenuState) {
        if (CollectionUtil.isEmpty(inputMenuState.resourceFetcherItems)) {
            this.view.visibility = View.GONE
            return
        } else {
            inflate()
        }
        this.view.visibility = View.VISIBLE
        inputMenuBar.bindData(inputMenuState.resourceFetcherItems)
        showTips(inputMenuState.resourceFetcherItems)
    }

    /**
     * These event names are shared with InputMenuPresenter.handleEvent, which matches on these
     * exact strings.
     */
    companion object {
        /**
         * 菜单点击事件
         */
        const val INPUT_MENU_ITEM_CLICK_EVENT_NAME = "input_menu_item_click"

        /**
         * 菜单曝光事件
         */
        const val INPUT_MENU_ITEM_SHOW_EVENT_NAME = "input_menu_item_show"

        /**
         * 菜单气泡show事件
         */
        const val TIP_SHOW_EVENT_NAME = "input_menu_tip_show"
    }
}
