/*
 * Contract for a paged list of messages keyed by MsgCode, built on IListDataProvider. Loading
 * starts from an initial page, then continues by FetchType with an optional cursor message or from
 * a given code. Registered AbsMessageDataProviderExtension instances hook that flow, and in-memory
 * messages can be added or removed directly. Pages default to PAGE_SIZE, 15.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.message.kit.dataprovider.IListDataProvider
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode

interface IMessageDataProvider:IListDataProvider<MsgCode,Message> {

    companion object{
        const val PAGE_SIZE = 15
    }

    fun loadInit(pageSize:Int, extInfo:Map<String,Any>? = null)

    fun loadMore(fetchType: FetchType, size:Int, extInfo:Map<String,Any>? = null, cursor:Message? = null)

    fun loadSpecificRangeMessage(size:Int, extInfo:Map<String,Any>? = null, code:MsgCode)

    fun addMessageDataProviderExtension(extension: AbsMessageDataProviderExtension)

    fun removeMessageDataProviderExtension(extension:AbsMessageDataProviderExtension)

    fun smartLoadMessageToNew(pageSize: Int = PAGE_SIZE, extraInfo: Map<String, Any>? = null): Boolean

    fun addMemoryMessage(messages: List<Message>, type: FetchType?): Boolean

    fun removeMemoryMessage(list: List<Message>?): Boolean


}
