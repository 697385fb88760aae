/*
 * Exposes one action, run on the main thread, that reads the "url" string from the action's data
 * and hands it, with the action's context, to Nav.
 */
package com.taobao.message.container.ui.action;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.annotation.annotaion.ActionMethod;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.kit.util.ValueUtil;

public class CommonActions {
    /**
     * Normal Action
     */
    @ActionMethod(threadMode = "main")
    public void nav(final ActionParam actionParam) {
        Nav.a(actionParam.getContext()).b(ValueUtil.getString(actionParam.getData(), "url"));
    }
}
