/*
 * Turns a raw HTTP response into the account string a caller is waiting for. onSuccess takes the
 * text between the first pair of single quotes, then forwards it either unchanged or shortened.
 * Empty responses, responses with no quote and responses holding the sentinel value go to onError
 * instead. Progress events are dropped.
 */
package com.taobao.message.biz.splitflow.remote;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.alibaba.mobileim.wxlib.callback.IWxCallback;

public class SplitFlowCallback implements IWxCallback {
    private IWxCallback mResult;
    private boolean mResultIsShort = true;

    public SplitFlowCallback(IWxCallback result, boolean resultIsShort) {
        mResult = result;
        mResultIsShort = resultIsShort;
    }

    @Override
    public void onError(int i, String s) {
        IWxCallback callback = getCallback();
        if (callback != null) {
            callback.onError(i, s);
        }
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onSuccess(Object... objects) {
        IWxCallback callback = getCallback();
        if (callback != null) {
            if (objects == null || objects.length == 0) {
                onError(1, "");
                return;
            }

            // Example: x='abc ' splits into ["x=", "abc "], so hit[1] trimmed gives abc; a body
            // with no quote yields one element and falls through to code 255 with the raw text.
            String msg = (String) objects[0];

            String[] hit = msg.split("'");
            if (hit.length > 1) {
                String result = hit[1].trim();
                //返回值为cntaobaounknown时按失败处理
                if (!result.equals("cntaobaounknown")) {

                    if (mResultIsShort) {
                        callback.onSuccess(AccountUtils.getShortSnick(result));
                    } else {
                        callback.onSuccess(result);
                    }
                    return;
                }
            }
            onError(255, (String) objects[0]);
        }
    }

    private IWxCallback getCallback() {
        return mResult;
    }
}
