/*
 * Places views inside FlexboxLayout wrappers, one wrapper per parent ViewGroup, cached in a map.
 * The string overload parses the layout info with FlexboxProtocol and delegates to the typed
 * overload. Each typed call may reapply container settings to the shared wrapper, adds the view
 * with item layout params, and attaches the wrapper to the parent, filling it, only while the
 * wrapper has no parent.
 */
package com.taobao.message.container.dynamic.layout.flexbox;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.taobao.message.container.common.layout.MDCLayout;

import java.util.HashMap;
import java.util.Map;

public class MDCFlexboxLayout implements MDCLayout<FlexboxProtocol.FlexboxInfo> {

    /**
     * Holds each parent and its wrapper strongly; nothing here ever removes an entry.
     */
    private Map<ViewGroup, FlexboxLayout> mViewByLayout = new HashMap<>();
    @Override
    public void addView(String layoutInfo, View view, ViewGroup viewGroup) {
        addView(FlexboxProtocol.parse(layoutInfo), view, viewGroup);
    }

    @Override
    public void addView(FlexboxProtocol.FlexboxInfo flexboxInfo, View target, ViewGroup parent) {
        // If any argument is null, the call does nothing.
        if(flexboxInfo != null && target != null && parent != null) { //add
            FlexboxLayout flexboxLayout = mViewByLayout.get(parent);
            if(flexboxLayout == null) { //init layout
                flexboxLayout = new FlexboxLayout(parent.getContext());
                mViewByLayout.put(parent, flexboxLayout);
            }

            //init config
            FlexboxProtocol.FlexboxContainerInfo containerInfo = flexboxInfo.container;
            if(containerInfo != null) {
                // Runs on every add, not only when the wrapper is created, so the container info
                // from the latest call is the last one applied to the shared wrapper.
                FlexboxProtocol.setContainerInfo(flexboxLayout, containerInfo);
            }

            FlexboxProtocol.FlexboxItemInfo itemInfo = flexboxInfo.item;
            if(itemInfo == null) {
                // A missing item block falls back to default item info rather than skipping the
                // view.
                itemInfo = new FlexboxProtocol.FlexboxItemInfo();
            }

            //add view
            flexboxLayout.addView(target, FlexboxProtocol.convertItemInfo(itemInfo));

            //add flexboxlayout, only once per parent
            if(flexboxLayout.getParent() == null) {
                parent.addView(flexboxLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public String getStyleType() {
        return "flexbox";
    }
}
