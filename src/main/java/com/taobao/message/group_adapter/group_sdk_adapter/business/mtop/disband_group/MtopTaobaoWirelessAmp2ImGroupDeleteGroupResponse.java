/*
 * Wraps the delete-group reply by extending the mtop base output type.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.disband_group;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 *
 * Mtop请求的返回Response
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupDeleteGroupResponse extends BaseOutDo{
	
	/**
	 * Holds the call's own result and is null until set.
	 */
	private MtopTaobaoWirelessAmp2ImGroupDeleteGroupResponseData data;
	public void setData( MtopTaobaoWirelessAmp2ImGroupDeleteGroupResponseData data){
		this.data = data;
	}
	public MtopTaobaoWirelessAmp2ImGroupDeleteGroupResponseData getData(){
		return this.data;
	}
}
