/*
 * Pairs the store page's view and presenter. The view shows packages, progress, or the empty,
 * error and no-network states. It hands its lifecycle, back press, title button and item taps to
 * the presenter.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;

/**
 * The expression package store: its page (View) and what drives it (Presenter).
 */
public interface ExpressionPkgsContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showExpressionPkgs(ResponseLoadExpressionPkgs expressionPkgs);

        void setLoadingIndicator(boolean active);

        void dismissProgressBar();

        void showProgressBar(int type);

        void showNoExpressionPkgs();

        void showLoadingExpressionPkgsError();

        void showNoNetWork();

        /**
         * Exposes the RecyclerView adapter and the Fragment, as the detail contract's view does.
         */
        RecyclerView.Adapter getAdapter();

        void onBackPressed();

        Fragment getFragment();
    }

    interface Presenter {
        void start();

        void result(int requestCode, int resultCode);

        void onDestroy();

        void loadExpressionPkgs(boolean forceUpdate);

        int getEmptyImageResId();

        boolean hasMore();

        Account getAccount();

        void openExpressionDetails(Expression expression);

        void handlerTitleButtonClick();

        /**
         * Takes the shop id of the tapped package, the kind of id IExpressionPkgShop.getShopId
         * returns as a Long.
         */
        void onItemClick(long shopId);
    }
}
