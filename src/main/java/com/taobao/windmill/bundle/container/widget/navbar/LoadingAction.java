/*
 * Shows a small progress wheel in the navigation bar. The bar asks for the view first, and
 * showLoading and hideLoading then switch that one view between visible and gone.
 */
package com.taobao.windmill.bundle.container.widget.navbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.widget.ProgressView;

/**
 * The loading wheel beside the title, hidden until a load is shown.
 */
public class LoadingAction extends Action implements ILoadingAction {

    private ProgressView mProgressView;

    @Override
    public View getView(Context context) {
        // The wheel is built on the first call only and returned again afterwards. It is 16dp
        // square, with a 6dp margin on the left and the right.
        if (mProgressView == null) {
            mProgressView = new ProgressView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 16), CommonUtils.dip2px(context, 16));
            params.setMargins(CommonUtils.dip2px(context, 6), 0, CommonUtils.dip2px(context, 6), 0);
            mProgressView.setLayoutParams(params);
            // The wheel starts gone, so it takes no space until showLoading is called.
            mProgressView.setVisibility(View.GONE);
        }
        return mProgressView;
    }

    @Override
    public void showLoading() {
        // If getView has not run yet, there is no view and the call does nothing.
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }
}
