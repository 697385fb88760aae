/*
 * Classifies and tags chat messages. One check reads the "card_code" biz-data extension of the
 * underlying Message and compares it with a fixed code. Two helpers write "1" or "0" into the
 * message's local "isCard" extension.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.util

import android.util.Log

import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

object CardUtil {

    @JvmStatic
    fun isSystemMessage(messageVO: MessageVO<FlexTemplate>): Boolean {
        return try {
            // If originMessage is null or not a Message, the cast throws, and the catch below
            // turns that into false.
            val message = messageVO.originMessage as Message
            val cardCode = NewMessageExtUtil.getMsgBizDataExt(message,"card_code","")
            // The value is compared only when it is a String. A missing field yields the ""
            // default, which never matches.
            cardCode is String && cardCode == "item_reject_this_message_tip_new"
        } catch (e: Throwable) {
            // Any failure is logged with its stack trace and treated as "not a system message".
            MessageLog.e("cbq@card",Log.getStackTraceString(e))
            false
        }
    }

    @JvmStatic
    fun tagIsCard(message: Message?) {
        // A null message is silently skipped, and so is the call in tagIsNotCard.
        message?.setLocalExtValue("isCard", "1")
    }

    @JvmStatic
    fun tagIsNotCard(message: Message?) {
        message?.setLocalExtValue("isCard", "0")
    }
}
