/*
 * Orders messages by their microsecond sort time so that the smaller time comes first.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

class MessageComparator : Comparator<Message> {

    /**
     * For example, sort times 5 and 7 give -1, and equal times give 0.
     */
    override fun compare(t0: Message, t1: Message): Int {
        if (t0.sortTimeMicrosecond > t1.sortTimeMicrosecond) {
            return 1
        } else if (t0.sortTimeMicrosecond < t1.sortTimeMicrosecond) {
            return -1
        } else {
            return 0
        }
    }
}
