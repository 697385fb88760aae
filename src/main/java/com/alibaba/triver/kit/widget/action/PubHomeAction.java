/*
 * Title-bar button that returns the mini-program to its home page, shown as a badge with the app's
 * logo and name. getView creates the badge once and attatchPage fills it from the page's app, so
 * getView must run before attatchPage. A tap pops to home and logs a hit marked index or subpage.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.action.IHideableAction;
import com.alibaba.triver.kit.api.widget.action.IHomeAction;
import com.alibaba.triver.kit.api.widget.action.IIndexPageAction;
import com.alibaba.triver.kit.widget.PubIndexBadge;

public class PubHomeAction extends Action implements IHomeAction, IIndexPageAction, IHideableAction {
    private Page mPage;
    /**
     * 回首页按钮
     */
    private PubIndexBadge mIndexBadge;

    @Override
    public void attatchPage(Page p) {
        // mIndexBadge is used without a check, so this needs getView to have run first.
        this.mPage = p;
        mIndexBadge.setData(mPage.getApp().getAppLogo(), mPage.getApp().getAppName());
    }

    @Override
    public View getView(Context context) {
        if (mIndexBadge == null) {
            mIndexBadge = new PubIndexBadge(context);
            mIndexBadge.setContentDescription("回首页");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(context, 30));
            layoutParams.setMargins(CommonUtils.dip2px(context, 11.5F), 0, 0, 0);
            mIndexBadge.setLayoutParams(layoutParams);
            mIndexBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hit is recorded as index when the current page is the home page, and as
                    // subpage otherwise.
                    mPage.getApp().popToHome();
                    CommonUtils.commitViewHit(mPage, "MiniappIconNav",
                            new Pair<String, String>("miniapp_object_type",
                                    mPage.isHomePage() ? "index" : "subpage"));
                }
            });
        }
        return mIndexBadge;
    }

    @Override
    public boolean hasIndexBadge() {
        // Requires getView to have run. A badge hidden by hide reports false, which blocks the
        // scale calls below.
        return mIndexBadge.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        if (mIndexBadge != null) {
            mIndexBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetIndexBadge() {
        //小程序回首页
        if (mIndexBadge != null) {
            // Only a visible badge is scaled back; a hidden one is left as it is.
            if (hasIndexBadge()) {
                mIndexBadge.scaleRevert();
            }
        }
    }

    @Override
    public void scaleIndexBadge() {
        //小程序回首页
        if (mIndexBadge != null) {
            if (hasIndexBadge()) {
                mIndexBadge.scaleShort();
            }
        }
    }

    @Override
    public void show() {
        if (mIndexBadge != null) {
            mIndexBadge.setVisibility(View.VISIBLE);
        }
    }
}
