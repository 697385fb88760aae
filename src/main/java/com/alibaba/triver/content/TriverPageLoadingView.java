/*
 * Shows a loading overlay on a page. The first show call gets an ILoadingView from IPageLoadProxy
 * and adds it at full size to the page container, and later calls reuse it. A positive delay hides
 * the overlay and posts mRunnable to reveal it later. dismiss cancels that pending post and hides
 * the overlay. backPressed consumes back presses while the overlay is visible.
 */
package com.alibaba.triver.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.ILoadingView;

public class TriverPageLoadingView implements LoadingView {

    private Context mContext;
    private ILoadingView mLoadingView;
    /**
     * Taken from the most recent show call.
     */
    private boolean isCancelable;
    private Page mPage;

    public TriverPageLoadingView(Context context, Page page) {
        mContext = context;
        mPage = page;
    }

    @Override
    public boolean backPressed() {
        if (mLoadingView != null) {
            // Returns true whenever the overlay is visible, so the back press is consumed even
            // when it is not cancelable and the overlay stays.
            if (mLoadingView.getContentView().getVisibility() == View.VISIBLE) {
                if (isCancelable) {
                    mLoadingView.getContentView().setVisibility(View.GONE);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void dismiss() {
        if (mLoadingView == null) {
            return;
        }
        // Cancelling the pending post stops a delayed show from reappearing after dismiss.
        mLoadingView.getContentView().removeCallbacks(mRunnable);
        if (mLoadingView.getContentView().getVisibility() == View.VISIBLE) {
            mLoadingView.getContentView().setVisibility(View.GONE);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoadingView.getContentView().getVisibility() == View.GONE) {
                mLoadingView.getContentView().setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void show(String tips, int delay, boolean cancelable) {
        isCancelable = cancelable;
        // Created only once; this step reads the page's container, so the page must already have a
        // context.
        if (mLoadingView == null) {
            ILoadingView loadingView = RVProxy.get(IPageLoadProxy.class).getLoadingView(mContext, new TriverPageWrapper(mPage, new TriverAppWrapper(mPage.getApp())));
            mLoadingView = loadingView;
            ViewGroup contentView = (ViewGroup) mPage.getPageContext().getPageContainer().getView();
            contentView.addView(loadingView.getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mLoadingView != null) {
            mLoadingView.update(tips);
            // Example: a delay of 500 hides the overlay now and shows it after 500 ms unless
            // dismiss runs first; a delay of 0 or less shows it at once.
            if (delay > 0) {
                mLoadingView.getContentView().setVisibility(View.GONE);
                mLoadingView.getContentView().postDelayed(mRunnable, delay);
            } else {
                if (mLoadingView.getContentView().getVisibility() == View.GONE) {
                    mLoadingView.getContentView().setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
