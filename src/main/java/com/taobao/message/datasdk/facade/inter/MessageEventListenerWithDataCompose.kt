/*
 * Extends the message service event listener, adding no members of its own.
 */
package com.taobao.message.datasdk.facade.inter

import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService

interface MessageEventListenerWithDataCompose : MessageService.EventListener {
}
