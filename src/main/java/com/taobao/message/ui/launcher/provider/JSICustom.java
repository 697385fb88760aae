/*
 * Bridges JavaScript calls to the open API: callOpenAPI hands the Android context, JS context and
 * arguments to the shared OpenAPI4JSI instance and returns its JSValue, while registerJSFunc
 * registers nothing.
 */
package com.taobao.message.ui.launcher.provider;

import android.content.Context;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSValue;
import com.taobao.message.kit.jsi.api.IJSICustomService;
import com.taobao.message.message_open_api_adapter.OpenAPI4JSI;

public class JSICustom implements IJSICustomService {
    @Override
    public JSValue callOpenAPI(Context context, JSContext jsContext, Arguments arguments) {
        return OpenAPI4JSI.INSTANCE.execute(context, jsContext, arguments);
    }

    @Override
    public void registerJSFunc(JSContext jsContext) {

    }

}
