/*
 * Detail screen view: it lays out a title bar, a one-row list, a loading panel and an error hint
 * panel, and switches between them as the presenter reports results. onCreateView builds the views
 * and at once asks the presenter to load the package whose id comes from the activity's "kspi"
 * intent extra. The presenter must already be set through setPresenter, since both initViews and
 * the load call it. Retry taps on the error hint reload the same id, and onDestroy unregisters the
 * adapter's broadcast receiver.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.IMClickManager;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.Utils;

import message.taobao.com.message_expression.R;

public class ExpressionPkgDetailFragment extends Fragment implements ExpressionPkgDetailContract.View {

    private ExpressionPkgDetailContract.Presenter mPresenter;
    private ExpressionPkgDetailAdapter mExpressionPackageStoreAdapter;
    private View mView;
    RecyclerView recyclerView;
    private TextView titleText;
    private RelativeLayout titleView;

    private RelativeLayout progress_rela;
    private RelativeLayout hint_rela;
    private ImageView hint_image;
    private TextView hint_text;
    private ProgressBar progressBar;

    private Account account;

    public static ExpressionPkgDetailFragment newInstance() {
        ExpressionPkgDetailFragment fragment = new ExpressionPkgDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same intent extra the activity uses; without an account nothing can be loaded,
        // so the hosting activity is finished.
        account = (Account) getActivity().getIntent().getSerializableExtra(
                "EXTRA_USER_CONTEXT_KEY");
        if (account == null) {
            this.finish();
            return;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.content_expression_package_detail_layout_st, container, false);
        // Views must exist before the load, because an immediate no-network result calls
        // showNoNetWork, which writes to recyclerView and hint_text.
        initViews();
        loadExpressionDeetail();
        return mView;
    }

    public void loadExpressionDeetail() {
        Intent intent = getActivity().getIntent();
        // A missing extra gives id 0, which is still sent to the presenter.
        long pkgId = intent.getLongExtra("kspi", 0);
        // The presenter ignores this call while an earlier request is still loading, so repeated
        // retries do not stack requests.
        mPresenter.getExpressionPkgDetail(account, pkgId);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(ExpressionPkgDetailContract.Presenter presenter) {
        // Called from the presenter's constructor; a null presenter is rejected here.
        mPresenter = ActivityUtils.checkNotNull(presenter);
    }

    private void initViews() {
        // Order matters: the recycler setup shows the progress panel, and the hint setup asks the
        // presenter for the empty image.
        initTitleView();
        initRecyclerView();
        initProgressFailView();
    }

    private void initTitleView() {
        titleView = (RelativeLayout) mView.findViewById(R.id.aliwx_title);
        mView.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().finish();

            }
        });
        titleText = (TextView) mView.findViewById(R.id.title_text);
        // The title starts blank and is filled by refreshBanner once the detail loads.
        titleText.setText("");
        mView.findViewById(R.id.title_button).setVisibility(View.INVISIBLE);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // The adapter registers its broadcast receiver on construction, which is why onDestroy
        // unregisters it.
        mExpressionPackageStoreAdapter = new ExpressionPkgDetailAdapter(account, this, mPresenter);
        recyclerView.setAdapter(mExpressionPackageStoreAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The list stays hidden and the progress panel shown until the presenter reports a result.
        recyclerView.setVisibility(View.GONE);
        showProgressBar(200);
    }

    private void initProgressFailView() {
        hint_rela = (RelativeLayout) mView.findViewById(R.id.hint_rela);
        hint_rela.setVisibility(View.GONE);
        hint_image = (ImageView) mView.findViewById(R.id.hint_image);
        int drawId = mPresenter
                .getEmptyImageResId();
        hint_image.setImageResource(drawId);
        hint_text = (TextView) mView.findViewById(R.id.hint_text);
        // With Utils.isTB() true only the error button retries; otherwise the whole hint panel is
        // the retry target.
        if (Utils.isTB()) {
            View uik_btn_reload = mView.findViewById(R.id.uik_errorButtonPos);
            if (uik_btn_reload != null) {
                uik_btn_reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps within 700 ms of the last accepted one, tracked under the
                        // title_button id, are ignored.
                        if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button))
                            return;
                        loadExpressionDeetail();
                    }
                });
            }
        } else {
            hint_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button))
                        return;
                    loadExpressionDeetail();
                }
            });
        }
    }

    @Override
    public void refreshBanner(ExpressionPkg expressionPkg) {
        titleText.setText(expressionPkg.getTitle());
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Finishes the host activity; onCreate calls it when no account is present.
     */
    public void finish() {
        Intent data = new Intent();
        if (recyclerView != null) {
            ExpressionPkgDetailAdapter adapter = (ExpressionPkgDetailAdapter) recyclerView.getAdapter();
            data.putExtra("rs", adapter.getExpressionPkg());
        }
        getActivity().finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showExpressionPkgDetail(ResponseGetExpressionPkgDetail response) {

    }

    @Override
    public void showNoExpressionPkgDetail() {

    }

    @Override
    public void dismissProgressBar() {
        // The panel is found on first use and cached in the field for later show and dismiss
        // calls.
        if (progress_rela == null) {
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if (progress_rela != null) {
            progress_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar(int r) {
        if (progress_rela == null) {
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if (progress_rela != null) {
            progress_rela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showRecycleView() {

        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHintRelaView() {
        if (hint_rela != null) {
            hint_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHintRelaView() {
        if (hint_rela != null) {
            hint_rela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRecycleView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingExpressionPkgDetailError() {
        // getString needs the fragment to be attached, so an error callback that arrives after
        // detach is dropped.
        if (!isAdded()) {
            return;
        }
        // Hides the list, fills the hint texts for the current UI variant, shows the hint panel
        // and finally hides the progress panel.
        recyclerView.setVisibility(View.GONE);
        if (Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title_2));
            TextView subTileTV = (TextView) mView.findViewById(R.id.hint_text_2);
            if (subTileTV != null) {
                subTileTV.setText(getString(R.string.uik_error_subtitle));
            }
        } else {
            hint_text.setText(getString(R.string.expressionpkg_store_failed));
        }
        hint_rela.setVisibility(View.VISIBLE);
        dismissProgressBar();
    }

    @Override
    public void showNoNetWork() {
        // Same panel switch as the load error, but with the no-network texts.
        recyclerView.setVisibility(View.GONE);
        if (Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title));
            TextView subTileTV = (TextView) mView.findViewById(R.id.hint_text_2);
            if (subTileTV != null) {
                subTileTV.setText(getString(R.string.uik_error_subtitle));
            }
        } else {
            hint_text.setText(getString(R.string.no_network));
        }
        hint_rela.setVisibility(View.VISIBLE);
        dismissProgressBar();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    @Override
    public void onDestroy() {
        if (mExpressionPackageStoreAdapter != null) {// 解注册广播
            // Unregistered before super so no further status broadcasts reach this screen's
            // adapter.
            mExpressionPackageStoreAdapter.unRegisterBroadcastReceiver(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
