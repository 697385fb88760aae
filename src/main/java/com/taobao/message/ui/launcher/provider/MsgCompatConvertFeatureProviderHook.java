/*
 * Data provider hook that passes each incoming message list through
 * CompatWeexMessageHelper.compatConvert before handling and returns whatever that call gives back;
 * the start and stop hooks do nothing, and the after-handling hook returns null.
 */
package com.taobao.message.ui.launcher.provider;

import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.weex.CompatWeexMessageHelper;

import java.util.List;

public class MsgCompatConvertFeatureProviderHook implements IDataProviderHook {
	@Override
	public List hookBeforeDataHandle(List messageList, CallContext callContext) {
		return CompatWeexMessageHelper.compatConvert(messageList);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public List hookAfterDataHandle(ListDataProvider listDataProvider) {
		return null;
	}
}
