/*
 * Tab-bar parameters layered on the shared ones. After the base loop, three colors are read from
 * the map and replace their initial value of 1 only when non-empty. The tab alignment and the
 * animation flag are then read directly. copy mirrors these fields after the base copy.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;

import java.util.HashMap;

public class TabbarViewParams extends ViewParams {
    public int selectedColor = 1;
    public int unselectedColor = 1;
    public int tabHighlightColor = 1;

    public String tabAlignItems = "align-self";
    public boolean animation = true;

    @Override
    public void copy(ViewParams src) {
        super.copy(src);
        TabbarViewParams tabbarViewParams = (TabbarViewParams) src;
        this.selectedColor = tabbarViewParams.selectedColor;
        this.unselectedColor = tabbarViewParams.unselectedColor;
        this.tabHighlightColor = tabbarViewParams.tabHighlightColor;
        this.tabAlignItems = tabbarViewParams.tabAlignItems;
        this.animation = tabbarViewParams.animation;

    }

    @Override
    public void parseViewParams(Context context, HashMap viewParams) {
        super.parseViewParams(context, viewParams);
        String colorStr = (String) viewParams.get("selected-color");
        if (!TextUtils.isEmpty(colorStr)) {
            this.selectedColor = CSSConverter.parseColor(colorStr);
        }
        colorStr = (String) viewParams.get("unselected-color");
        if (!TextUtils.isEmpty(colorStr)) {
            this.unselectedColor = CSSConverter.parseColor(colorStr);
        }
        colorStr = (String) viewParams.get("tab-highlight-color");
        if (!TextUtils.isEmpty(colorStr)) {
            this.tabHighlightColor = CSSConverter.parseColor(colorStr);
        }
        // The same "align-items" key also sets the base alignItems inside the loop; here the raw
        // string is kept. An absent key makes tabAlignItems null, replacing its "align-self"
        // initial value.
        this.tabAlignItems = (String) viewParams.get("align-items");
        // An absent "animation" key yields true on each parse.
        this.animation = Util.getBoolean(viewParams.get("animation"), true);
    }
}
