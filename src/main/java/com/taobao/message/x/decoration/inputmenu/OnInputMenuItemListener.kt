package com.taobao.message.x.decoration.inputmenu

import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem

/**
 * Callbacks from the menu bar to its host, each carrying the item's position in the bar.
 */
interface OnInputMenuItemListener {
    /**
    * item 点击事件回调
    * @param position
    * @param item
    */
    fun onClick(position: Int, item: ResourceFetcherItem)

    /**
     * item 曝光事件回调
     * @param position
     * @param item
     */
    fun onExposure(position: Int, item: ResourceFetcherItem)
}
