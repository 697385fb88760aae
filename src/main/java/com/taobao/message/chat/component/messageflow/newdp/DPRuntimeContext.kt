/*
 * Immutable bundle of conversation, identifier, identifierType and data provider for extensions.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation

data class DPRuntimeContext (val conversation: Conversation, val identifier:String, val identifierType:String,val dataProvider:IMessageDataProvider)
