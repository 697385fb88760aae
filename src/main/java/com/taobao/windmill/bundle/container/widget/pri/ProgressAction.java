/*
 * Wraps a ProgressView as a navigation bar action, created lazily by getView, whose visibility is
 * toggled by showLoading and hideLoading. Lifecycle and style calls do nothing here.
 */
package com.taobao.windmill.bundle.container.widget.pri;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.widget.ProgressView;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.ILoadingAction;

public class ProgressAction extends Action implements ILoadingAction {

    private ProgressView mProgressView;

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setStyle(String style) {

    }

    /**
     * Creates the view once, at wrap-content size with a 12dp left margin, and returns the same
     * instance on later calls.
     */
    @Override
    public View getView(Context context) {
        if (mProgressView == null) {
            mProgressView = new ProgressView(context);
            LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            nlp.setMargins(CommonUtils.dip2px(context, 12f), 0, 0, 0);
            mProgressView.setLayoutParams(nlp);
        }
        return mProgressView;
    }

    /**
     * Both visibility calls do nothing until getView has created the view, so a call made earlier
     * is not replayed.
     */
    @Override
    public void hideLoading() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }
}
