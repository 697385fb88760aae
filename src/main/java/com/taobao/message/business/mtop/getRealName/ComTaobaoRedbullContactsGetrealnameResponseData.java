/*
 * Response payload of the real-name lookup: a single realName string, null until set.
 */
package com.taobao.message.business.mtop.getRealName;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * com.taobao.redbull.contacts.getrealname 的返回数据：用户的真实姓名。
 */
public class ComTaobaoRedbullContactsGetrealnameResponseData implements IMTOPDataObject {

	private String realName;

	public String getRealName() {
		return this.realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

}
