/*
 * Shows the expression package store as a paged list and acts as the View side of
 * ExpressionPkgsContract. setPresenter must be called before onCreateView and onResume, because
 * both use mPresenter without a null check. onCreateView inflates the layout, wires the title bar,
 * the list and the error panel, shows the progress overlay and requests the first page. The
 * presenter answers through showExpressionPkgs, showLoadingExpressionPkgsError or showNoNetWork.
 * The loadMoreList flag stops overlapping page requests: it is set before each request and cleared
 * only in showExpressionPkgs.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils.IMClickManager;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.Utils;

import java.util.Map;

import message.taobao.com.message_expression.R;

/**
 * 表情包商店列表
 */

public class ExpressionPkgStoreFragment extends Fragment implements ExpressionPkgsContract.View {
    /**
     * Injected through setPresenter and used by every listener, lifecycle method and load request
     * in this fragment.
     */
    private ExpressionPkgsContract.Presenter mPresenter;
    private ExpressionPkgsStoreAdapter mExpressionPackageStoreAdapter;
    private RecyclerView recyclerView;
    private View mView;
    private RelativeLayout titleView;
    private RelativeLayout progress_rela;
    private RelativeLayout hint_rela;
    private ProgressBar progressBar;
    private ImageView hint_image;
    private TextView hint_text;
    private Activity ctx;
    /**
     * True while a page request is outstanding; the scroll listener ignores scrolling while it is
     * set. It stays true after an error callback until a later successful load clears it.
     */
    private boolean loadMoreList = false;
    /**
     * Self-reference set in onCreate and handed to the adapter, because inside the anonymous
     * listener "this" would refer to the listener rather than the fragment.
     */
    private ExpressionPkgStoreFragment fragment;
    private UserTrackProvider userTrackProvider;

    public ExpressionPkgStoreFragment() {
    }

    public static ExpressionPkgStoreFragment newInstance() {
        return new ExpressionPkgStoreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured here and later used as the context for the list's layout
        // manager.
        ctx = getActivity();
        fragment = this;
        Intent intent = getActivity().getIntent();
        intent.getStringExtra("kl");
        intent.getStringExtra("kn");
        initUserTrackProvider();
    }

    private void initUserTrackProvider() {
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if(userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {

                }

                @Override
                public void leavePage(Activity activity) {

                }

                @Override
                public void ctrlClick(String eventId, String arg1) {

                }

                @Override
                public void ctrlClick(String eventId, String arg1, Map<String, String> arg2) {

                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is restarted on every resume, and the adapter is told its data changed so
        // that every visible row is rebound.
        mPresenter.start();
        if(recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setPresenter(@NonNull ExpressionPkgsContract.Presenter presenter) {
        // Stores the presenter that this view delegates to; this must happen before the view is
        // created.
        mPresenter = ActivityUtils.checkNotNull(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater, container, savedInstanceState);
        return mView;
    }

    /**
     * The order matters because initRecyclerView calls showProgressBar, which needs mView.
     * loadMoreList is raised before the first request so that a scroll during that load cannot
     * request a second page concurrently.
     */
    private void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.content_expression_package_store_layout_st, container, false);
        initTitleView();
        initRecyclerView();
        initProgressFailView();
        loadMoreList = true;
        mPresenter.loadExpressionPkgs(true);
    }

    private void initProgressFailView() {
        hint_rela = (RelativeLayout) mView.findViewById(R.id.hint_rela);
        hint_rela.setVisibility(View.GONE);
        hint_image = (ImageView) mView.findViewById(R.id.hint_image);
        // The empty-state image comes from the presenter, so callers can vary it without changing
        // this layout.
        int resourceId = mPresenter.getEmptyImageResId();
        hint_image.setImageResource(resourceId);
        hint_text = (TextView) mView.findViewById(R.id.hint_text);
        if(Utils.isTB()) {
            View pos = mView.findViewById(R.id.uik_errorButtonPos);
            if(pos != null)
                pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries are throttled through IMClickManager under the title_button id,
                        // so taps it rejects do not reload. The same key is used in both branches.
                        if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                            return;
                        }
                        mPresenter.loadExpressionPkgs(true);
                    }
                });
        } else {
            hint_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                        return;
                    }
                    mPresenter.loadExpressionPkgs(true);
                }
            });
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(linearLayoutManager);
        mExpressionPackageStoreAdapter = new ExpressionPkgsStoreAdapter(mPresenter, fragment, new ExpressionPkgsStoreAdapter.AdapterCallBack() {

            @Override
            public void onItemClick(long id) {
                mPresenter.onItemClick(id);
            }
        });
        recyclerView.setAdapter(mExpressionPackageStoreAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is skipped while a request is outstanding, when the presenter reports no
                // further pages, or when the list is still empty. An empty list is loaded only by
                // the first request or by the retry button.
                if (loadMoreList || !mPresenter.hasMore() || mExpressionPackageStoreAdapter.getItemCount()<=0) {
                    return;
                }
                int totalItemCount = mExpressionPackageStoreAdapter.getItemCount();
                int lastVisibleItemPos = mExpressionPackageStoreAdapter.getLastItemPos();
                // 接近列表末尾时加载下一页
                if (lastVisibleItemPos + 10 > totalItemCount) {
                    loadMoreList = true;
                    mPresenter.loadExpressionPkgs(true);
                }
            }
        });
        // The list stays hidden behind the progress overlay until showExpressionPkgs makes it
        // visible.
        showProgressBar(0);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showExpressionPkgs(ResponseLoadExpressionPkgs expressionPkgs) {
        // Every result first reveals the list, hides the error panel and the progress overlay, and
        // re-enables paging.
        recyclerView.setVisibility(View.VISIBLE);
        hint_rela.setVisibility(View.GONE);
        dismissProgressBar();
        loadMoreList = false;
        if (!expressionPkgs.hasMore)
            return;
        ExpressionPkgsStoreAdapter adapter = (ExpressionPkgsStoreAdapter) recyclerView.getAdapter();
        // An empty first page is treated as a load failure and shows the error panel. Later pages
        // are appended to the rows already present.
        if (adapter.getItemCount() == 0) {
            if(expressionPkgs.list == null || expressionPkgs.list.size() == 0){
                showLoadingExpressionPkgsError();
                return;
            }
            adapter.setExpressionPkgList(expressionPkgs.list);
        } else {
            adapter.addExpressionPkgList(expressionPkgs.list);
        }
    }


    private void initTitleView() {
        titleView = (RelativeLayout) mView.findViewById(R.id.aliwx_title);
        View backBtn = mView.findViewById(R.id.title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) mView.findViewById(R.id.title_text);
        title.setText(getString(R.string.aliyw_expression_expression_shop));
        View titleBtn = mView.findViewById(R.id.title_button);
        TextView titleRight = (TextView) mView.findViewById(R.id.title_right);
        // Under Utils.isTB() or Utils.isTM(), the icon button is hidden and a text "settings"
        // action that also records a tracking click takes its place. Otherwise the icon button
        // calls the presenter without tracking.
        if(Utils.isTB() || Utils.isTM()) {
            titleBtn.setVisibility(View.GONE);
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setText(getString(R.string.aliyw_common_setting));
            titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userTrackProvider.ctrlClick("Expression_ExpressionShop_Manage","");
                    mPresenter.handlerTitleButtonClick();
                }
            });
        } else {
            titleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.handlerTitleButtonClick();
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Every exit path (back button, home menu item and onBackPressed) reports RESULT_OK to the
     * caller before closing the activity.
     */
    private void finish() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    /**
     * Looks up the overlay lazily, because either showProgressBar or dismissProgressBar may run
     * first. It tolerates a layout without the view.
     */
    @Override
    public void dismissProgressBar() {
        if (progress_rela == null) {
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if (progress_rela != null) {
            progress_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar(int type) {
        if (progress_rela == null) {
            progress_rela = (RelativeLayout) mView.findViewById(R.id.progress_rela);
        }
        if (progress_rela != null) {
            progress_rela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoExpressionPkgs() {
    }

    @Override
    public void showLoadingExpressionPkgsError() {
        // Returns early once the activity is gone or finishing, because getString on a detached
        // fragment throws and its views are no longer shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        recyclerView.setVisibility(View.GONE);

        // The TB variant uses the shared error titles and fills an optional subtitle view.
        // Otherwise only a single failure message is shown.
        if(Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title_2));
            TextView subTitleText = (TextView) mView.findViewById(R.id.hint_text_2);
            if(subTitleText != null)
                subTitleText.setText(getString(R.string.uik_error_subtitle));
            hint_rela.setVisibility(View.VISIBLE);
        } else {
            hint_text.setText(getString(R.string.expressionpkg_store_failed));
            hint_rela.setVisibility(View.VISIBLE);
        }

        dismissProgressBar();
    }

    @Override
    public void showNoNetWork() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        recyclerView.setVisibility(View.GONE);

        // Same panel as the load error, but with network-specific titles; the same retry listener
        // from initProgressFailView reloads the list.
        if(Utils.isTB()) {
            hint_text.setText(getString(R.string.uik_error_title));
            TextView subTitleText = (TextView) mView.findViewById(R.id.hint_text_2);
            if(subTitleText != null) {
                subTitleText.setText(getString(R.string.uik_error_subtitle));
            }
            hint_rela.setVisibility(View.VISIBLE);
        } else {
            hint_text.setText(getString(R.string.no_network));
            hint_rela.setVisibility(View.VISIBLE);
        }

        dismissProgressBar();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // The adapter's broadcast receiver is unregistered while getActivity() still returns the
        // host; the presenter is torn down last, after the fragment's own destruction.
        if (mExpressionPackageStoreAdapter != null) {
            mExpressionPackageStoreAdapter.unRegisterBroadcastReceiver(getActivity());
        }
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
