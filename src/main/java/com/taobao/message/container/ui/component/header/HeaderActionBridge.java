/*
 * Maps header actions onto the bound HeaderComponent on the main thread. Item actions convert the
 * action's data into a DynamicViewVO, while the colour and visibility actions each read a single
 * key from it.
 */
package com.taobao.message.container.ui.component.header;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.annotation.annotaion.ActionMethod;
import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.kit.util.ValueUtil;

/**
 * Header actions from page configs and links: the action's data is the item to show (a
 * DynamicViewVO as JSON) or, for colours and visibility, its "color" and "visibility" values.
 */
public class HeaderActionBridge extends ActionBridge4Component<HeaderComponent> {

    /**
     * Converts the data by serialising it to JSON text with fastjson and parsing that text back as
     * a DynamicViewVO. Any map-like data whose keys match attr, style and action thus becomes a
     * typed object, and keys the class lacks are dropped.
     */
    private static DynamicViewVO toViewVO(ActionParam actionParam) {
        return JSON.parseObject(JSON.toJSONString(actionParam.getData()), DynamicViewVO.class);
    }

    @ActionMethod(threadMode = "main")
    public void setTitle(ActionParam actionParam) {
        // Title, subtitle and the three items all go through toViewVO; they differ only in which
        // component setter receives the result.
        mComponent.setTitle(toViewVO(actionParam));
    }

    @ActionMethod(threadMode = "main")
    public void setSubTitle(ActionParam actionParam) {
        mComponent.setSubTitle(toViewVO(actionParam));
    }

    @ActionMethod(threadMode = "main")
    public void setLeftItem(ActionParam actionParam) {
        mComponent.setLeftItem(toViewVO(actionParam));
    }

    @ActionMethod(threadMode = "main")
    public void setRightItem(ActionParam actionParam) {
        mComponent.setRightItem(toViewVO(actionParam));
    }

    @ActionMethod(threadMode = "main")
    public void setMoreItem(ActionParam actionParam) {
        mComponent.setMoreItem(toViewVO(actionParam));
    }

    @ActionMethod(threadMode = "main")
    public void setBackgroundColor(ActionParam actionParam) {
        mComponent.setBackgroundColor(ValueUtil.getString(actionParam.getData(), "color"));
    }

    @ActionMethod(threadMode = "main")
    public void setFontColor(ActionParam actionParam) {
        mComponent.setFontColor(ValueUtil.getString(actionParam.getData(), "color"));
    }

    @ActionMethod(threadMode = "main")
    public void setVisibility(ActionParam actionParam) {
        // The value is read as an Integer and handed straight to the component; for example, data
        // {"visibility": 8} passes 8.
        mComponent.setVisibility(ValueUtil.getInteger(actionParam.getData(), "visibility"));
    }
}
