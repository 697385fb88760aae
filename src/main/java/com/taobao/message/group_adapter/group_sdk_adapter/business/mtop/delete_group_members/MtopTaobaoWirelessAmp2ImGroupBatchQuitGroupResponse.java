/*
 * Wraps the batch quit-group reply by extending the mtop base output type, which carries the
 * common reply fields.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.delete_group_members;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 *
 * Mtop 接口出参
 *
 */
public class MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponse extends BaseOutDo{
	
	/**
	 * Holds the call's own result and stays null until set.
	 */
	private MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponseData data;
	public void setData( MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponseData data){
		this.data = data;
	}
	public MtopTaobaoWirelessAmp2ImGroupBatchQuitGroupResponseData getData(){
		return this.data;
	}
}
