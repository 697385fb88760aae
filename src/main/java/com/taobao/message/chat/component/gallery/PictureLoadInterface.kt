/*
 * Contract for loading messages from a latest message and a limit, passing the outcome to an
 * optional callback as a Result of a message list.
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.service.inter.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.model.Result
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

interface PictureLoadInterface {
    fun load(latestMessage: Message, limit: Int, dataCallback: DataCallback<Result<List<Message?>?>>?)
}
