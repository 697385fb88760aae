/*
 * Mounts the input menu into the chat component group. Once the message flow with input component
 * appears, it places the menu view as an input header and scrolls the message list to the bottom.
 * The subscription is held in a disposable container, so unmounting cancels it if that component
 * has not yet appeared.
 */
package com.taobao.message.x.decoration.inputmenu

import com.taobao.message.chat.api.component.chat.ChatContract
import com.taobao.message.chat.component.chat.ChatBizFeature
import com.taobao.message.container.annotation.annotaion.ExportExtension
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.kit.util.MessageLog

import io.reactivex.disposables.CompositeDisposable

@ExportExtension
internal class InputMenuFeature : ChatBizFeature() {

    /**
     * Owns the subscriptions made in componentWillMount. Once disposed, it disposes anything added
     * to it afterwards right away.
     */
    private val disposables = CompositeDisposable()

    override fun componentWillUnmount() {
        super.componentWillUnmount()
        // Cancels the wait for the message flow component if it has not emitted yet.
        disposables.dispose()
    }

    override fun componentWillMount(component: AbsComponentGroup<*>) {
        super.componentWillMount(component)
        val inputMenuComponent = InputMenuComponent()
        // The menu component is assembled before subscribing, and its uiView is what the callback
        // passes to addInputHeader. take(1) reacts only to the first emission, so the header is
        // added once.
        component.assembleComponent(inputMenuComponent)
        //获取MessageFlowWithInput组件，并且监听其生成时机
        disposables.add(
            component.observeComponentByName("component.message.chat.MessageFlowWithInput")
                .take(1)
                .subscribe({ iComponentized ->
                    if (iComponentized is ChatContract.IChat) {
                        (iComponentized as ChatContract.IChat).addInputHeader(
                            inputMenuComponent.uiView,
                            true,
                            -1,
                            1
                        )
                        (iComponentized as ChatContract.IChat).messageFlowInterface.scrollToBottom()
                    }
                }) { error ->
                    MessageLog.e(
                        "InputMenuFeature",
                        error.toString()
                    )
                }
        )
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        const val NAME = "extension.message.chat.inputmenu"
    }
}
