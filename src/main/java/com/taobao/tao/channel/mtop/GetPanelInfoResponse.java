/*
 * Response wrapper for the panel-info request: the framework reads the payload through getData,
 * and setData stores it.
 */
package com.taobao.tao.channel.mtop;

import com.taobao.tao.request.GetPanelInfoResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetPanelInfoResponse extends BaseOutDo {
	public GetPanelInfoResponseData data;
	
	public void setData(GetPanelInfoResponseData data) {
		this.data = data;
	}
	@Override
	public GetPanelInfoResponseData getData() {
		return data;
	}

}
