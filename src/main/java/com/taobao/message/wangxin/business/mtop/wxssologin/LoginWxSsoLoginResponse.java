/*
 * Response wrapper for the same login API; getData narrows the base class's return type to the
 * login payload class.
 */
package com.taobao.message.wangxin.business.mtop.wxssologin;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * MTOP构建的数据接口Response对象
 */

public class LoginWxSsoLoginResponse extends BaseOutDo{
	private LoginWxSsoLoginResponseData data;

	@Override
	public LoginWxSsoLoginResponseData getData() {
		return data;
	}

	public void setData(LoginWxSsoLoginResponseData data) {
		this.data = data;
	}

}
