/*
 * Carries the fetched menu items from InputMenuPresenter to InputMenuView.render, which hides the
 * bar when the list is empty.
 */
package com.taobao.message.x.decoration.inputmenu

import com.taobao.message.container.common.mvp.BaseState
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem

data class InputMenuState constructor(val resourceFetcherItems:List<ResourceFetcherItem>) : BaseState()
