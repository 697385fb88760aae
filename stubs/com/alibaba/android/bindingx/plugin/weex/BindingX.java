// Stand-in for the BindingX weex plug-in entry: its expression-binding module runs inside the weex script engine, which this build does not have, so there is nothing to register.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;

/**
 * Registers the expression-binding animations with weex. Their expression engine runs inside the
 * weex script engine, which this build does not have, so there is no module to register.
 */
public class BindingX {

    public static void register() throws WXException {
    }
}
