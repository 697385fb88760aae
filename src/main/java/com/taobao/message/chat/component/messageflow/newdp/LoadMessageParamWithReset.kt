/*
 * Load parameters with an extra reset flag; as a LoadMessageParam subclass, it can be passed
 * wherever that type is expected, including the extension hooks.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

class LoadMessageParamWithReset(fetchType:FetchType, size:Int, extInfo:Map<String,Any>, cursor:Message?, val reset:Boolean):LoadMessageParam(fetchType, size, extInfo, cursor) {
}
