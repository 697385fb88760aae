/*
 * Drives the store screen. It loads package pages through the use case handler, passes results to
 * the fragment view, and opens the manager and detail screens on clicks. Paging state lives here.
 * currentGmtTime is the cursor sent with each request and replaced from each accepted response.
 * hasMore turns false once a response reports no more pages. loading blocks overlapping requests.
 * Responses for a different account are dropped.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore;

import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.IMClickManager;

import message.taobao.com.message_expression.R;

/**
 * Listens to user actions from the store UI ({@link ExpressionPkgStoreFragment}), retrieves the data and updates the
 * UI as required.
 */
public class ExpressionPkgsStorePresenter implements ExpressionPkgsContract.Presenter {

    /**
     * Request code used when opening the detail screen for a result.
     */
    private static final int REQ_CODE = 1000;

    private final ExpressionPkgsContract.View mView;
    private final UseCaseHandler mUseCaseHandler;
    private final GetExpressionPkgs mGetExpressionPkgs;
    private String currentGmtTime;
    private boolean hasMore = true;
    private boolean loading = false;
    private Account account;

    public ExpressionPkgsStorePresenter(UseCaseHandler useCaseHandler,
                                        ExpressionPkgsContract.View mView, GetExpressionPkgs getExpressionPkgs,
                                        Account account) {
        this.mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
        this.mView = ActivityUtils.checkNotNull(mView, "mView cannot be null!");
        this.mGetExpressionPkgs = ActivityUtils.checkNotNull(getExpressionPkgs, "mGetExpressionPkgs cannot be null!");
        // Registers on the view during construction, so the view must exist before the presenter
        // is built.
        this.mView.setPresenter(this);
        this.account = account;
    }



    @Override
    public void start() {

    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void onDestroy() {

    }



    @Override
    public void loadExpressionPkgs(boolean forceUpdate) {
        if(loading){
            return;
        }
        loading = true;
        if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
            mView.showNoNetWork();
            loading = false;
            return;
        }
        GetExpressionPkgs.RequestValues requestValues = new GetExpressionPkgs.RequestValues(true);
        requestValues.setAccount(account);
        requestValues.setGmtTime(currentGmtTime);
        mUseCaseHandler.execute(mGetExpressionPkgs, requestValues, 1, new UseCase.UseCaseCallback<GetExpressionPkgs.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressionPkgs.ResponseValue response) {
                // Cleared before the account check, so a response for another account still frees
                // the next request but leaves the cursor and view untouched.
                loading = false;
                ResponseLoadExpressionPkgs eventLoadExpressionPkgs = response.getEventLoadExpressionPkgs();
                if(!account.getLid().equals(eventLoadExpressionPkgs.userId)){
                    return;
                }
                currentGmtTime = eventLoadExpressionPkgs.gmtTime;
                // hasMore only moves from true to false; a later response with hasMore true does
                // not restore it.
                if(!eventLoadExpressionPkgs.hasMore){
                    hasMore = false;
                }
                mView.showExpressionPkgs(eventLoadExpressionPkgs);
            }

            @Override
            public void onError(GetExpressionPkgs.ResponseValue response) {
                // The cursor is kept on error, so a retry asks for the same page.
                loading = false;
                mView.showLoadingExpressionPkgsError();
            }

            @Override
            public void onCancel(GetExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onProgress(GetExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onWaiting(GetExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onPaused(GetExpressionPkgs.ResponseValue response) {

            }
        });
    }

    @Override
    public int getEmptyImageResId() {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getStoreActivityEmptyImageResId();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public void openExpressionDetails(Expression expression) {

    }

    @Override
    public void handlerTitleButtonClick() {
        if(!IMClickManager.getInstance().isClickable700ms(R.id.title_button)){
            return;
        }
        ActivityUtils.startExpressionPkgsManagerActivity(mView.getFragment().getContext(),account);
    }

    @Override
    public void onItemClick(long shopId) {
        // Uses the same R.id.title_button key as handlerTitleButtonClick, so title taps and item
        // taps share one click check.
        if(!IMClickManager.getInstance().isClickable700ms(R.id.title_button)){
            return;
        }
        ActivityUtils.startExpressionPkgDetailActivityForResult(mView.getFragment().getActivity(),REQ_CODE,getAccount().getLid(),shopId,account);
    }
}
