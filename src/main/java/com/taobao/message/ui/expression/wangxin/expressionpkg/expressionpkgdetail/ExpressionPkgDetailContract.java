/*
 * Pairs the detail page's view and presenter. The presenter loads a package's detail for an
 * account and drives the view through these calls, which show the detail, the banner or progress,
 * or the empty, error and no-network states.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;

/**
 * The expression package detail page (View) and what drives it (Presenter).
 */
public interface ExpressionPkgDetailContract {

    interface View {
        void setPresenter(Presenter presenter);

        void refreshBanner(ExpressionPkg expressionPkg);

        void showExpressionPkgDetail(ResponseGetExpressionPkgDetail response);

        void showNoExpressionPkgDetail();

        void dismissProgressBar();

        void showProgressBar(int r);

        void setLoadingIndicator(boolean active);

        void showRecycleView();

        void hideHintRelaView();

        void showHintRelaView();

        void hideRecycleView();

        void showLoadingExpressionPkgDetailError();

        void showNoNetWork();

        /**
         * The view exposes its RecyclerView adapter and its Fragment, so the presenter can work
         * with both directly.
         */
        RecyclerView.Adapter getAdapter();

        Fragment getFragment();
    }

    interface Presenter {
        void start();

        /**
         * Takes a request code and a result code, the pair a fragment gets back when a screen it
         * started returns.
         */
        void result(int requestCode, int resultCode);

        void getExpressionPkgDetail(Account userContext, long expressionPkgId);

        Account getAccount();

        int getEmptyImageResId();
    }
}
