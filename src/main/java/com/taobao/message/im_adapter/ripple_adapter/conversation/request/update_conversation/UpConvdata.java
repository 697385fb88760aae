/*
 * Pairs a cid with an attribute map, and the constructor keeps the given map reference rather than
 * a copy.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.update_conversation;

import java.util.Map;

public class UpConvdata {
	public String cid;
	public Map<String,Object> attr;
	public UpConvdata(String cid,Map<String,Object> attr){
		this.cid = cid;
		this.attr = attr;
	}
}
