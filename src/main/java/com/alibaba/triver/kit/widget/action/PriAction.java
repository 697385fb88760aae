/*
 * Gives Pri-frame actions a page-type label: "index" for the home page, "reflux" for other pages
 * when a home action exists, and "subpage" otherwise.
 */
package com.alibaba.triver.kit.widget.action;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IHomeAction;

public abstract class PriAction extends Action {
    protected String getUTPageType(Page page, IHomeAction iHomeAction) {
        if (page != null && FrameType.isPri(page.getApp().getAppFrameType())) {
            if (page.isHomePage()) {
                return "index";
            } else if (iHomeAction != null) {
                return "reflux";
            } else {
                return "subpage";
            }
        }
        // A null page, or an app whose frame type is not Pri, gets an empty string.
        return "";
    }
}
