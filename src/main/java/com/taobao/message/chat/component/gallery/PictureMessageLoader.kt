/*
 * Loads one page of a conversation's messages of selected types through the data service for this
 * identifier and source type, starting from an optional cursor message. The facade's message
 * service is queried with a type filter, the returned page is sorted by sort time in descending
 * order, and only types 102 and 105 are passed to the caller's callback. Completion and errors
 * from the service are forwarded unchanged. If no data service or message service is found, the
 * callback is never called.
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.message.service.inter.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.model.Result
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult

class PictureMessageLoader(private val mIdentifier: String, private val mSourceType: String?,
                                private val mCcode: String?) : PictureLoadInterface {
    override fun load(cursor: Message?, pageSize: Int, callback: DataCallback<Result<MutableList<Message>>>) {
        val facade: IDataSDKServiceFacade? = MsgSdkAPI.getInstance().getDataService(mIdentifier, mSourceType)
        if (facade != null && facade.messageService != null) {
            val filter = MessageFilter()
            filter.addMsgType(102)
            filter.addMsgType(504)
            filter.addMsgType(105)
            // the cursor message itself is returned again, so fetch one more
            var searchPageSize = pageSize
            // With pageSize 100 and a cursor, the query asks for 101 messages, so up to 100 remain
            // besides the cursor.
            if (cursor != null)
                searchPageSize++
            facade.messageService.listMessageByFilter(mCcode, filter, cursor, searchPageSize, FetchType.FetchTypeNew, null, object : com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<MessageResult> {
                override fun onData(data: MessageResult?) {
                    // An absent or empty page still delivers an empty list, so the caller gets
                    // data rather than only completion.
                    if (data == null || CollectionUtil.isEmpty(data!!.data)) {
                        callback.onData(Result.obtain(mutableListOf<Message>()))
                        return
                    }
                    // newest first
                    data!!.data!!.sortWith(Comparator<Message> { o1, o2 ->
                        if (o1!!.sortTimeMicrosecond < o2!!.sortTimeMicrosecond) 1
                        else if (o1.sortTimeMicrosecond == o2.sortTimeMicrosecond) 0
                        else -1
                    })
                    callback.onData(Result.obtain(filterTextMessages(data!!.data!!)))
                }

                override fun onComplete() {
                    callback.onComplete()
                }

                override fun onError(errorCode: String, errorMsg: String, errorObj: Any) {
                    callback.onError(errorCode, errorMsg, errorObj)
                }
            })
        }
    }

    /**
     * Keeps only types 102 and 105, in the sorted order; any other type fetched by the query is
     * dropped here.
     */
    private fun filterTextMessages(data: MutableList<Message>): MutableList<Message> {
        val result = mutableListOf<Message>()
        for (message in data) {
            if (message.msgType == 102 ||
                    message.msgType == 105) {
                result.add(message)
            }

        }
        return result
    }
}
