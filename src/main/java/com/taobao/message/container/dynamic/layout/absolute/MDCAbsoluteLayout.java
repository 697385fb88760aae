/*
 * Layout strategy for the "absolute" style type. The string form parses the JSON through
 * AbsoluteProtocol. The typed form wraps the view in its own ConstraintLayout with the converted
 * parameters and adds that wrapper to the container.
 */
package com.taobao.message.container.dynamic.layout.absolute;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.layout.MDCLayout;

public class MDCAbsoluteLayout implements MDCLayout<AbsoluteProtocol.AbsoluteItemInfo> {

    @Override
    public String getStyleType() {
        return "absolute";
    }

    @Override
    public void addView(String layoutInfo, View view, ViewGroup container) {
        addView(AbsoluteProtocol.parse(layoutInfo), view, container);
    }

    @Override
    public void addView(AbsoluteProtocol.AbsoluteItemInfo layoutInfo, View view, ViewGroup container) {
        // If any argument is null, nothing is added and no error is reported.
        if(null != layoutInfo && null != view && null != container){
            ConstraintLayout constraintLayout = new ConstraintLayout(view.getContext());
            constraintLayout.addView(view, AbsoluteProtocol.convertItemInfo(layoutInfo));
            // -1 is MATCH_PARENT. The wrapper fills the container, so the view's edge margins and
            // percent sizes are measured against the container's bounds.
            container.addView(constraintLayout, -1, -1);
        }
    }
}
