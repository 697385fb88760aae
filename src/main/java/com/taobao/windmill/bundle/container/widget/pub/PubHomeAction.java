/*
 * Provides the navigation-bar badge that shows the app logo and name and, when tapped, pops the
 * router back to the home page. Each tap records a click event tagged "index" or "subpage"
 * according to the isHome flag given at construction. getView creates the badge once. The reset
 * and scale calls animate it only while it is visible, and the lifecycle and style callbacks do
 * nothing.
 */
package com.taobao.windmill.bundle.container.widget.pub;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.pub.PubIndexBadge;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IHomeAction;
import com.taobao.windmill.bundle.container.widget.navbar.IIndexPageAction;

public class PubHomeAction extends Action implements IHomeAction, IIndexPageAction {

    private IWMLContext mWMLContext;
    private PubIndexBadge mIndexBadge;
    private boolean isHome;

    public PubHomeAction(IWMLContext context, boolean isHome) {
        mWMLContext = context;
        this.isHome = isHome;
    }

    @Override
    public View getView(Context context) {
        if (mIndexBadge == null) {
            mIndexBadge = new PubIndexBadge(context);
            // Height is fixed at 30 dp, with a 2.5 dp left margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(context,30));
            layoutParams.setMargins(CommonUtils.dip2px(context, 2.5f), 0, 0, 0);
            mIndexBadge.setLayoutParams(layoutParams);
            mIndexBadge.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // With no router the tap still records the click
                                                   // event.
                                                   if (mWMLContext.getRouter() != null) {
                                                       mWMLContext.getRouter().popToHome(false);
                                                   }
                                                   WMLUTUtils.commitViewHit(mWMLContext, "MiniappIconNav", new Pair<String, String>("miniapp_object_type", isHome ? "index" : "subpage"));
                                               }
                                           }
            );
            // Logo and name are filled only when the badge is created. If app info is missing at
            // that moment, this class never fills them later.
            if (mWMLContext.getAppInfo() != null) {
                mIndexBadge.setData(mWMLContext.getAppInfo().appInfo.appLogo, mWMLContext.getAppInfo().appInfo.appName);
            }
        }
        return mIndexBadge;
    }

    @Override
    public boolean hasIndexBadge() {
        // Expects getView to have created the badge; the two callers below check for null before
        // calling it.
        return mIndexBadge.getVisibility() == View.VISIBLE;
    }

    @Override
    public void resetIndexBadge() {
        if (mIndexBadge != null) {
            if (hasIndexBadge()) {
                mIndexBadge.scaleRevert();
            }
        }
    }

    @Override
    public void scaleIndexBadge() {
        if (mIndexBadge != null) {
            if (hasIndexBadge()) {
                mIndexBadge.scaleShort();
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setStyle(String style) {

    }
}
