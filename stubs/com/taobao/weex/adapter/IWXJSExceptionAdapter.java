// Stand-in for the weex SDK's JS exception adapter contract: told of each JS exception of a weex page.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {

    void onJSException(WXJSExceptionInfo exception);
}
