/*
 * Connects the input menu's view and presenter in the component framework; it uses no model.
 */
package com.taobao.message.x.decoration.inputmenu

import com.taobao.message.container.common.component.BaseComponent
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation

/**
 * 关联View层与Presenter层
 */
internal class InputMenuComponent :
    BaseComponent<InputMenuProps, InputMenuState, InputMenuView, InputMenuPresenter, Any>() {

    /**
     * The presenter reads the conversation stored under "conversation" in the runtime parameters;
     * the cast throws if that value is missing or has another type.
     */
    override fun getPresenterImpl(): InputMenuPresenter {
        return InputMenuPresenter(
            runtimeContext.param.getSerializable("conversation") as Conversation,
            runtimeContext
        )
    }

    override fun getViewImpl(): InputMenuView {
        return InputMenuView()
    }

    override fun getModelImpl(): Any? {
        return null
    }

    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return 1
    }

    companion object {
        const val NAME = "layer.message.chat.inputmenu"
    }
}
