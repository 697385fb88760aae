/*
 * Extends the conversation service event listener without adding any members.
 */
package com.taobao.message.datasdk.facade.inter

import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService

interface ConversationEventListenerWithDataCompose : ConversationService.EventListener {

}
