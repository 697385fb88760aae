/*
 * Typed response for the user card info call. getData overrides BaseOutDo's accessor to return the
 * GetusercardinfoResponseData held here, or null if none was set.
 */
package com.taobao.message.business.mtop.getusercard;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * MTOP出参类:api=com.taobao.redbull.getusercardinfo&v=2.0<br>
 */
public class ComTaobaoRedbullGetusercardinfoResponse extends BaseOutDo {
	
	private GetusercardinfoResponseData data;

	@Override
	public GetusercardinfoResponseData getData() {
		return this.data;
	}

	public void setData(GetusercardinfoResponseData data) {
		this.data = data;
	}

}
