/*
 * Parameters for one load request; only cursor is a var, so it can be reassigned after
 * construction.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

open class LoadMessageParam(val fetchType:FetchType,val size:Int,val extInfo:Map<String,Any>,var cursor:Message?){
}
