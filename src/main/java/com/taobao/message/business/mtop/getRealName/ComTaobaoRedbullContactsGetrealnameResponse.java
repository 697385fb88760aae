/*
 * Reply wrapper for the real-name lookup: it extends BaseOutDo, and its data payload is null until
 * setData is called.
 */
package com.taobao.message.business.mtop.getRealName;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoRedbullContactsGetrealnameResponse extends BaseOutDo {

	private ComTaobaoRedbullContactsGetrealnameResponseData data;

	public ComTaobaoRedbullContactsGetrealnameResponseData getData() {
		return this.data;
	}

	public void setData(ComTaobaoRedbullContactsGetrealnameResponseData data) {
		this.data = data;
	}

}
