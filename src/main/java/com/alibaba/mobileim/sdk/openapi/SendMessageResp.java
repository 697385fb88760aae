/*
 * Response of type 2 with no fields beyond BaseResp; its checkArgs accepts anything, and
 * WWAPIImpl.handlerIntent builds it from the reply intent's extras.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

public class SendMessageResp extends BaseResp {
	
	public SendMessageResp() {}

	@Override
	protected boolean checkArgs() {
		return true;
	}
	
	@Override
	public int getType() {
		return 2;
	}
	
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
	}

	/**
	 * @param bundle 通过{@link SendMessageResp#toBundle(Bundle)}方法得到
	 */
	public SendMessageResp(Bundle bundle) {
		fromBundle(bundle);
	}
	
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
	}
}
