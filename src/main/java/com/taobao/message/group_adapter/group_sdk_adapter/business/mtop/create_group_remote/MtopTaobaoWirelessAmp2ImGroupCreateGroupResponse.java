/*
 * Wraps the create-group reply by extending the mtop base output type, which carries the common
 * reply fields.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.create_group_remote;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 *
 * Mtop请求的返回Response
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupCreateGroupResponse extends BaseOutDo{
	
	
	/**
	 * Holds the call's own result and stays null until set.
	 */
	private MtopTaobaoWirelessAmp2ImGroupCreateGroupResponseData data;
	public void setData(  MtopTaobaoWirelessAmp2ImGroupCreateGroupResponseData data){
		this.data = data;
	}
	public MtopTaobaoWirelessAmp2ImGroupCreateGroupResponseData getData(){
		return this.data;
	}
}
