/*
 * Shows a one-time tip over the chat input after a goods item is sent. It reacts to the
 * presenter's goods-send event and uses a SharedPreferences flag, keyed by the runtime identifier,
 * to skip accounts that have already seen the tip. Otherwise it waits for the default chat input
 * component, anchors the tip to its right-extension view and sets the flag. Every other event goes
 * to the base feature.
 */
package com.taobao.message.x.decoration.resource.goods

import com.taobao.message.chat.api.component.chatinput.InputContract
import com.taobao.message.chat.component.chat.ChatBizFeature
import com.taobao.message.chat.component.chatinput.view.IChatInputView
import com.taobao.message.container.annotation.annotaion.ExportExtension
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.x.decoration.kit.TipsWindow

@ExportExtension
class ResourceAllocationGoodsFeature : ChatBizFeature() {
    override fun getName(): String {
        return NAME
    }


    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        when (event?.name) {
            ResourceAllocationGoodsPresenter.GOODS_SEND_EVENT -> {
                // the tip is shown only once per account
                val key = SP_PREFIX + "_" + mRuntimeContext.identifier
                // The read is compared with true because it may be nullable. Once the flag is set,
                // the event is consumed without subscribing.
                if (true == SharedPreferencesUtil.getBooleanSharedPreference(key, false)) {
                    return true
                }
                // The tip is shown only when the subscription delivers the input component. An
                // error is just logged, and the flag stays unset.
                val disposable = observeComponentById("DefaultChatInputComponent", InputContract.IInput::class.java)
                    .subscribe({
                            val view = it.getViewByPosition(IChatInputView.ChatInputPosition.EXT_RIGHT)
                            view?.let {
                                TipsWindow(mRuntimeContext.context, view, "点这里, 快捷发宝贝", 5000, 100).showTips(null)
                            }

                            // This runs outside the let block, so the flag is set even when no
                            // anchor view exists, and later events skip the tip.
                            SharedPreferencesUtil.addBooleanSharedPreference(key, true)
                    }, {
                        MessageLog.e(TAG, it.toString())
                    })

                // The subscription is kept in mDisposables alongside the feature's other
                // subscriptions.
                mDisposables.add(disposable)
                return true
            }
        }
        // Any event other than the goods-send event goes to the base feature.
        return super.handleEvent(event)
    }

    companion object {
        const val NAME = "extension.message.chat.resource.goodsfeature"

        const val TAG = "ResourceAllocationGoodsFeature"

        const val SP_PREFIX = "resourceallocationgoods_sp_prefix"
    }
}
