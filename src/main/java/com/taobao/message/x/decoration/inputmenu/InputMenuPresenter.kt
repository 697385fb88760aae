/*
 * Drives the chat input menu bar. On start it fetches the "navigation_bar" resource list for the
 * conversation, removes tips that are fatigued or switched off, and pushes the list to the view as
 * an InputMenuState. After that it handles the view's bubble events: a click runs the item's
 * action and is tracked, an exposure is tracked, and a shown tip adds to the fatigue counters of
 * both the menu and the item. resourceFetcherData is set by the fetch callback and later read by
 * the tip-show handling.
 */
package com.taobao.message.x.decoration.inputmenu

import android.text.TextUtils
import com.taobao.android.nav.Nav
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.mvp.BaseReactPresenter
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.x.decoration.inputmenu.InputMenuView.Companion.INPUT_MENU_ITEM_CLICK_EVENT_NAME
import com.taobao.message.x.decoration.inputmenu.InputMenuView.Companion.INPUT_MENU_ITEM_SHOW_EVENT_NAME
import com.taobao.message.x.decoration.inputmenu.InputMenuView.Companion.TIP_SHOW_EVENT_NAME
import com.taobao.message.x.decoration.inputmenu.fatigue.ResourceFatigueManager
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcher
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherData
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.statistic.CT

class InputMenuPresenter constructor(
    private val conversation: Conversation,
    private val runtimeContext: RuntimeContext
) : BaseReactPresenter<InputMenuState?>() {

    /**
     * Global switch for item tips. It is read once at construction from the configuration provider
     * and defaults to true; when it is false, start clears every tip.
     */
    private val isTipEnable: Boolean

    private val resourceFetcher = ResourceFetcher()
    /**
     * Holds the last non-empty fetch result stored by start. Until then it is null, and a tip-show
     * event only counts item-level fatigue.
     */
    private var resourceFetcherData: ResourceFetcherData? = null

    init {

        isTipEnable = ConfigManager.getInstance().getConfigurableInfoProvider()
            .getConfig("mpm_data_switch", "input_menu_tip_enable", true)
    }

    /**
     * Builds the tracking extras for click and show events, and LinkedHashMap keeps the keys in
     * insertion order. A missing page spm param is replaced so the map holds no null. position is
     * the item index that the view carries in intArg0.
     */
    private fun getUTExt(position: Int, summaryType: String): Map<String, String> {
        val extMap: MutableMap<String, String> = LinkedHashMap()
        extMap["spm"] = runtimeContext.param.getString("mpm_page_spm") ?: ""
        extMap["bizType"] = conversation.conversationIdentifier.bizType
        extMap["conversationId"] = conversation.conversationCode
        extMap["targetId"] = conversation.conversationIdentifier.target.targetId
        extMap["locationNum"] = position.toString()
        extMap["summaryType"] = summaryType
        return extMap
    }

    /**
     * Adds one count against the rules. The first rule's fatigueKey is used as the key for the
     * whole list, so every rule in the list is counted under that one key. A null or empty list is
     * ignored.
     */
    private fun incFatigue(rules: List<FatigueRule>?) {
        if (!CollectionUtil.isEmpty(rules)) {
            val fatigueKey = rules!![0].fatigueKey
            ResourceFatigueManager.incFatigue(fatigueKey, rules)
        }
    }

    /**
     * Mirrors incFatigue by querying ResourceFatigueManager under the first rule's key. A null or
     * empty list is never fatigued.
     */
    private fun isFatigue(rules: List<FatigueRule>?): Boolean {
        if (!CollectionUtil.isEmpty(rules)) {
            val fatigueKey = rules!![0].fatigueKey
            return ResourceFatigueManager.isFatigue(rules, fatigueKey)
        }
        return false
    }

    /**
     * Consumes the three input-menu event names by returning true. Null events, nameless events
     * and any other name go to the superclass.
     */
    override fun handleEvent(bubbleEvent: BubbleEvent<*>?): Boolean {
        val bubbleName = bubbleEvent?.name
        bubbleEvent?.let {
            bubbleName?.let {
                when (bubbleName) {
                    INPUT_MENU_ITEM_CLICK_EVENT_NAME -> {
                        // InputMenuView.onClick sends the clicked item as object and its index in
                        // intArg0.
                        val item = bubbleEvent.`object` as ResourceFetcherItem
                        val position = bubbleEvent.intArg0
                        if ("native" == item.actionType) {
                            val actionValue = item.actionValue
                            // The native action askGroupOwner is handled on the page by
                            // dispatching an event instead of navigating. Any other non-null
                            // native value is passed to Nav, the same way as for non-native items.
                            if ("askGroupOwner" == actionValue) {
                                dispatch(
                                    BubbleEvent<Any>("event.message.input.addAtGroupOwner")
                                )
                            } else if (actionValue != null) {
                                Nav.a(runtimeContext.context)
                                    .b(actionValue)
                            }
                        } else {
                            item.actionValue?.let {
                                Nav.a(runtimeContext.context)
                                    .b(it)
                            }
                        }
                        // Tracking runs after the action whether or not anything was opened. For
                        // example, a non-native item with a null actionValue is still recorded
                        // with its position and content.
                        UTWrapper.recordExpose(
                            runtimeContext.param.getString("mpm_page_name"),
                            "autoList_Click",
                            runtimeContext.param.getString("bizType"),
                            getUTExt(position, item.content)
                        )
                        return true
                    }
                    INPUT_MENU_ITEM_SHOW_EVENT_NAME -> {

                        // An exposure only records tracking and changes no state.
                        val item_show = bubbleEvent.`object` as ResourceFetcherItem
                        val position_show = bubbleEvent.intArg0
                        UTWrapper.recordClick(
                            runtimeContext.param.getString("mpm_page_name"),
                            CT.Button,
                            "autoList_Show",
                            runtimeContext.param.getString("bizType"),
                            getUTExt(position_show, item_show.content)
                        )
                        return true
                    }
                    TIP_SHOW_EVENT_NAME -> {
                        // Sent by InputMenuView once TipsWindow has shown this item's tip.
                        val item = bubbleEvent.`object` as ResourceFetcherItem
                        //增加菜单及菜单项的疲劳度计数
                        if (resourceFetcherData != null) {
                            incFatigue(resourceFetcherData!!.fatigueRuleList)
                        }
                        incFatigue(item.fatigueRuleList)
                        return true
                    }
                }
            }
        }
        return super.handleEvent(bubbleEvent)
    }

    /**
     * Only the fetch callback sets state and resourceFetcherData. A null result or an empty item
     * list is dropped, so no state is set and the stored data is left unchanged.
     */
    override fun start() {
        resourceFetcher.fetchData("navigation_bar", conversation.conversationIdentifier
        ) { resourceFetcherData ->
            if (resourceFetcherData != null && !CollectionUtil.isEmpty(
                    resourceFetcherData.resourceFetcherItemList
                )
            ) {
                this@InputMenuPresenter.resourceFetcherData = resourceFetcherData
                // Menu-level fatigue is checked once and applies to every item's tip.
                val bFatigue = isFatigue(resourceFetcherData.fatigueRuleList)
                for (item in resourceFetcherData.resourceFetcherItemList!!) {
                    // A tip is cleared when the whole menu is fatigued, the item's own rules are
                    // fatigued, or tips are disabled. For example, with the menu not fatigued,
                    // tips enabled and only item 2 fatigued, only item 2 loses its tip. Items are
                    // changed in place before they go into state.
                    if (!TextUtils.isEmpty(item.tip) && (bFatigue
                                || isFatigue(item.fatigueRuleList)
                                || !isTipEnable)
                    ) {
                        item.tip = null
                    }
                }
                // The view then shows the tip of the first of the first four items that still has
                // one.
                setState(
                    InputMenuState(
                        resourceFetcherData.resourceFetcherItemList!!
                    )
                )
            }
        }

    }

}
