/*
 * Wraps a caller's IWxCallback and turns a raw success result into a nick. It takes the text after
 * the first single quote of the first result, trims it, rejects an unknown marker and can shorten
 * it through AccountUtils before forwarding. Errors pass straight through to the wrapped callback.
 */
package com.taobao.message.datasdk.facade.bc.splitflow.remote;

import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

public class SplitFlowCallback implements IWxCallback {
	private IWxCallback mResult;
	/**
	 * When true, the parsed nick goes through AccountUtils.getShortSnick before delivery.
	 */
	private boolean mResultIsShort = true;//结果是否需要短名

	public SplitFlowCallback(IWxCallback callback, boolean resultIsShort) {
		mResult = callback;
		mResultIsShort = resultIsShort;
	}

	private IWxCallback getCallback() {
		return mResult;
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onError(int errCode, String info) {
		IWxCallback callback = getCallback();
		if (callback != null) {
			callback.onError(errCode, info);
		}
	}

	@Override
	public void onSuccess(Object... result) {
		IWxCallback callback = getCallback();
		if (callback == null) {
			return;
		}
		// A null or empty result is reported to the wrapped callback as error code 1 with empty
		// info.
		if ((result == null) || (result.length == 0)) {
			onError(1, "");
			return;
		}
		// Splitting on the single quote turns "nick='abc '" into ["nick=", "abc "], so
		// goalNick[1].trim() is "abc". Text with no quote yields one element and error 255
		// carrying the raw text.
		String[] goalNick = ((String)result[0]).split("'");
		if (goalNick.length <= 1) {
			onError(255, (String)result[0]);
			return;
		}
		String goalNickWithoutSpace = goalNick[1].trim();
		// The literal "cntaobaounknown" between the quotes also counts as failure, with code 255
		// and the raw text.
		if (goalNickWithoutSpace.equals("cntaobaounknown")) {
			onError(255, (String)result[0]);
			return;
		}
		if (mResultIsShort) {
			callback.onSuccess(AccountUtils.getShortSnick(goalNickWithoutSpace));
		} else {
			callback.onSuccess(goalNickWithoutSpace);
		}
	}

}
