/*
 * Loads a package's detail for the current account through the use-case handler and pushes the
 * outcome to the detail view. A loading flag lets only one request run at a time. It is set when a
 * request starts and cleared on no network, success, error or cancel. A result is shown only when
 * the response's user id matches the account; this is checked once in the callback and again in
 * showExpressionPkgDetail.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.support.annotation.NonNull;

import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionPkgManager;

public class ExpressionPkgDetailPresenter implements ExpressionPkgDetailContract.Presenter {

	@NonNull
	private UseCaseHandler mUseCaseHandler;

	@NonNull
	private ExpressionPkgDetailContract.View mView;
	@NonNull
	private GetExpressionPkgDetail mGetExpressionPkgDetail;
	private boolean loading = false;
	private Account account;

	public ExpressionPkgDetailPresenter(@NonNull UseCaseHandler useCaseHandler,
										@NonNull ExpressionPkgDetailContract.View view,
										@NonNull GetExpressionPkgDetail getExpressionPkgDetail,
										Account account) {
		mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
		mView = ActivityUtils.checkNotNull(view, "mView cannot be null!");
		mGetExpressionPkgDetail = ActivityUtils.checkNotNull(getExpressionPkgDetail, "mGetExpressionPkgs cannot be null!");
		// Registers itself on the view, which needs the presenter before it builds its views and
		// starts the load.
		mView.setPresenter(this);
		this.account = account;
	}

	@Override
	public void start() {

	}

	@Override
	public void result(int requestCode, int resultCode) {

	}

	@Override
	public void getExpressionPkgDetail(final Account userContext, long expressionPkgId) {
		if (loading) {
			return;
		}
		loading = true;
		// Without a network no request is sent; the view shows the no-network panel and the flag
		// is cleared so a retry can proceed.
		if(!NetworkUtil.isNetworkAvailable(Env.getApplication())){
			mView.showNoNetWork();
			loading = false;
			return;
		}
		// The use case takes the package id as a string, e.g. 12345 becomes "12345".
		String id = String.valueOf(expressionPkgId);
		GetExpressionPkgDetail.RequestValues requestValues = new GetExpressionPkgDetail.RequestValues(false, userContext, id);
		requestValues.setAccount(userContext);
		requestValues.setExpressionPkgId(id);
		mUseCaseHandler.execute(mGetExpressionPkgDetail, requestValues, 1, new UseCase.UseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {
			@Override
			public void onSuccess(GetExpressionPkgDetail.ResponseValue response) {
				loading = false;
				ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = response.getExpressionPkgDetail();
				// Drops responses for a user other than the one that started the request.
				if(!userContext.getLid().equals(responseGetExpressionPkgDetail.userId)){
					return;
				}
				showExpressionPkgDetail(responseGetExpressionPkgDetail);
			}

			@Override
			public void onError(GetExpressionPkgDetail.ResponseValue response) {
				// The waiting, progress and paused callbacks leave loading set, which
				// blocks further loads if one of them ends a request.
				loading = false;
				mView.showLoadingExpressionPkgDetailError();
			}

			@Override
			public void onCancel(GetExpressionPkgDetail.ResponseValue response) {
				loading = false;
			}

			@Override
			public void onWaiting(GetExpressionPkgDetail.ResponseValue response) {

			}

			@Override
			public void onProgress(GetExpressionPkgDetail.ResponseValue response) {

			}

			@Override
			public void onPaused(GetExpressionPkgDetail.ResponseValue response) {

			}
		});
	}

	private void doPrepare(ExpressionPkg expressionPkg) {
		// Re-applies the current button status through the view's adapter, which must be the
		// detail adapter for this cast.
		ExpressionPkgDetailAdapter adapter = (ExpressionPkgDetailAdapter) mView.getAdapter();
		adapter.updateActionBtn();
	}

	@Override
	public Account getAccount() {
		return null;
	}

	public void showExpressionPkgDetail(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
		// Compared against the account held since construction, which can differ from the one
		// passed to the load call.
		if(!responseGetExpressionPkgDetail.userId.equals(account.getLid())){
			return;
		}
		// A failed response shows the error panel; a successful one swaps the hint panel for the
		// list, sets the title and gives the adapter the package and its expressions.
		if (!responseGetExpressionPkgDetail.suc) {
			mView.showLoadingExpressionPkgDetailError();
		} else {
			mView.showRecycleView();
			mView.hideHintRelaView();
			mView.refreshBanner(responseGetExpressionPkgDetail.expressionPkg);
			ExpressionPkgDetailAdapter adapter = (ExpressionPkgDetailAdapter) mView.getAdapter();
			adapter.setData(responseGetExpressionPkgDetail.expressionPkg, responseGetExpressionPkgDetail.list);
		}
		// Runs for both outcomes, so the progress panel is gone once a response for this account
		// is handled.
		mView.dismissProgressBar();
	}

	@Override
	public int getEmptyImageResId() {
		// Supplies the image shown in the fragment's error hint panel.
		return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getStoreActivityEmptyImageResId();
	}
}
