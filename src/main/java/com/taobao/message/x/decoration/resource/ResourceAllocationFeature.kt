/*
 * Hooks the resource allocation component into a chat. On mount it assembles the component into
 * the group, then waits for the message-flow-with-input component. If that component implements
 * ChatContract.IChat, it adds the resource component's view as an input header. The subscription
 * is held in a CompositeDisposable that is disposed on unmount.
 */
package com.taobao.message.x.decoration.resource

import com.taobao.message.chat.api.component.chat.ChatContract
import com.taobao.message.chat.component.chat.ChatBizFeature
import com.taobao.message.container.annotation.annotaion.ExportExtension
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.kit.util.MessageLog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

@ExportExtension
class ResourceAllocationFeature : ChatBizFeature() {

    override fun getName(): String {
        return NAME
    }

    override fun componentWillMount(componentGroup: AbsComponentGroup<*>) {
        super.componentWillMount(componentGroup)
        val component = ResourceAllocationComponent()
        componentGroup.assembleComponent(component)

        // take(1) keeps only the first emission, so the header is added at most once even if the
        // component is emitted again.
        disposables.add(componentGroup.observeComponentByName("component.message.chat.MessageFlowWithInput")
            .take(1)
            .subscribe(Consumer {
                if (it is ChatContract.IChat) {
                    it.addInputHeader(component.uiView, false)
                }
            }, Consumer { throwable ->
                MessageLog.e("ResourceAllocationFeature", throwable.toString())
            })
        )
    }

    override fun componentWillUnmount() {
        super.componentWillUnmount()
        disposables.dispose()
    }

    private val disposables= CompositeDisposable()

    companion object {
        const val NAME = "extension.message.chat.resource.allocation"
    }
}
