/*
 * Maps each background action onto the bound BackgroundComponent on the main thread, reading a
 * single string field from the action's data.
 */
package com.taobao.message.container.ui.component.background;

import com.taobao.message.container.annotation.annotaion.ActionMethod;
import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.kit.util.ValueUtil;

/**
 * Background actions from page configs and links: a colour ("color") or an image url ("url").
 */
public class BackgroundActionBridge extends ActionBridge4Component<BackgroundComponent> {

    @ActionMethod(threadMode = "main")
    public void setBackground(ActionParam actionParam) {
        // Only the "color" key of the data is read; any other keys are ignored.
        mComponent.setBackground(ValueUtil.getString(actionParam.getData(), "color"));
    }

    @ActionMethod(threadMode = "main")
    public void setBackground4BackImage(ActionParam actionParam) {
        // The back and fore image actions both read the same "url" key and differ only in which
        // component method receives it.
        mComponent.setBackground4BackImage(ValueUtil.getString(actionParam.getData(), "url"));
    }

    @ActionMethod(threadMode = "main")
    public void setBackground4ForeImage(ActionParam actionParam) {
        mComponent.setBackground4ForeImage(ValueUtil.getString(actionParam.getData(), "url"));
    }
}
