/*
 * Builds one input menu entry. It reuses a pre-rendered view from the render pool when one is
 * available, otherwise it inflates the item layout. It then sets the text, shows the icon only
 * when a URL is present, and sends clicks to the listener with the entry's index.
 */
package com.taobao.message.x.decoration.inputmenu

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.taobao.message.chat.R
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool
import com.taobao.message.ui.preload.MessageViewRenderType
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem
import com.taobao.uikit.extend.feature.view.TUrlImageView

internal class InputMenuItemView(
    context: Context, index: Int,
    resourceFetcherItem: ResourceFetcherItem,
    renderPool: MessageViewRenderPool,
    listener: OnInputMenuItemListener?
) :
    FrameLayout(context) {

    init {
        // 优先复用预渲染的视图，没有时再加载布局
        var container = renderPool.acquire(PRE_RENDER_NAME, MessageViewRenderType.NONE)
        if (container == null) {
            // With attachToRoot true, inflate returns this FrameLayout, so container is this view
            // here but the pooled child in the else branch.
            container = LayoutInflater.from(context).inflate(R.layout.input_menu_item, this, true)
        } else {
            addView(container)
        }
        val text = container.findViewById<TextView>(R.id.text)
        val icon = container.findViewById<TUrlImageView>(R.id.icon)

        text.text = resourceFetcherItem.content
        // With no URL, the icon keeps whatever visibility the layout or pooled view already had.
        if (!TextUtils.isEmpty(resourceFetcherItem.iconUrl)) {
            icon.visibility = View.VISIBLE
            icon.setImageUrl(resourceFetcherItem.iconUrl)
        }

        if (listener != null) {
            // The lambda captures index and item, so each click reports the position given when
            // the row was bound.
            container!!.setOnClickListener {
                listener.onClick(index, resourceFetcherItem)
            }
        }
    }

    companion object {
        const val PRE_RENDER_NAME = "InputMenuItemView_PreRender"
    }
}
