/*
 * Shows the goods discussed in a chat with one target as a list, or an empty-state view when there
 * are none. onCreate reads targetId and _from from the intent, binds a ChatGoodsAdapter to the
 * view model's goods, then runs itemRefreshCmd and, once that completes, likeRefreshCmd. Every
 * completion or error calls flushUI, which redraws on the main thread from the view model's
 * current goods.
 */
package com.taobao.message.group;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.taobao.TBActionBar;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.group.adapter.ChatGoodsAdapter;
import com.taobao.message.group.chatgoods.ChatItemViewModel;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.uikit.extend.component.TBErrorView;
import com.ut.mini.UTAnalytics;

import message.taobao.com.biz_tb_logic.R;

public class ChatGoodsListActivity extends MessageBaseActivity {
    public static final String TAG = "ChatGoodsListActivity";

    private ActionBar mActionBar;
    private ChatGoodsAdapter mAdapter;
    private ListView mListView;
    private TBErrorView mErrorView;
    private View mLoadView;
    private View mContainer;


    private String mTargetId;
    private String mFrom;
    /**
     * Lets the data callbacks post UI work to the main thread whatever thread they arrive on.
     */
    private SafeHandler mSafeHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * The adapter receives the result of one getChatGoods call in onCreate, while flushUI calls
     * getChatGoods again each time it runs.
     */
    ChatItemViewModel mViewModel = new ChatItemViewModel();


    @Override
    protected void onResume() {
        super.onResume();
        FestivalMgr.getInstance().setBgUI4Actionbar(this, TBActionBar.ActionBarStyle.NORMAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_goods);

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle("聊天宝贝");
            mActionBar.setDisplayShowCustomEnabled(true);
        }
        // Must run before the refresh commands below, which pass mTargetId and mFrom.
        parseIntent();
        mContainer = findViewById(R.id.container);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new ChatGoodsAdapter(getActivity(), 2,
                mViewModel.getChatGoods());
        mListView.setAdapter(mAdapter);
        mErrorView = (TBErrorView) findViewById(R.id.msgcenter_group_empty_layout);
        mErrorView.setStatus(TBErrorView.Status.STATUS_EMPTY);
        mLoadView = findViewById(R.id.msgcenter_progressLayout);


        // The second refresh starts only after the first completes, and an error in the first
        // skips it; the UI is flushed after each stage, so the list can redraw twice.
        mViewModel.itemRefreshCmd(new ChatItemViewModel.Param(AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier()), mTargetId, mFrom), new DataCallback() {
            @Override
            public void onData(Object obj) {

            }

            @Override
            public void onComplete() {
                flushUI();
                mViewModel.likeRefreshCmd("", new DataCallback() {
                    @Override
                    public void onData(Object obj) {

                    }

                    @Override
                    public void onComplete() {
                        flushUI();
                    }

                    @Override
                    public void onError(String code, String info, Object extra) {
                        flushUI();
                    }
                });
            }

            @Override
            public void onError(String code, String info, Object extra) {
                flushUI();
            }
        });

    }

    /**
     * URI query values are read first, then a non-empty targetId extra replaces the URI value;
     * _from comes only from the URI. Any exception is logged and leaves the fields as set so far,
     * which may be null.
     */
    private void parseIntent() {
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                mTargetId = uri.getQueryParameter("targetId");
                mFrom = uri.getQueryParameter("_from");
            }
            String id = getIntent().getStringExtra("targetId");
            if (!TextUtils.isEmpty(id)) {
                mTargetId = id;
            }
        } catch (Exception e) {
            LocalLog.e(TAG, e, new Object[0]);
        }
    }

    private void flushUI() {
        mSafeHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalLog.d(TAG, "flushUI:", mViewModel.getChatGoods());
                // A null or empty list shows the empty view; otherwise the error view is hidden,
                // the list is made visible again and the adapter redraws.
                if (null != mViewModel.getChatGoods() && mViewModel.getChatGoods().size() > 0) {
                    mErrorView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Hides the list and refills the error view's icon and texts each time it is shown.
     */
    private void showEmptyView() {
        LocalLog.d(TAG, "list is null");
        mListView.setVisibility(View.GONE);
        mErrorView.setIcon(R.drawable.error_no_good);
        mErrorView.setTitle("\u7adf\u7136\u6ca1\u6709\u804a\u8fc7\u4e00\u4ef6\u5b9d\u8d1d");
        mErrorView.setSubTitle("\u5f53\u4f60\u5f00\u59cb\u8c08\u8bba\u5b83\uff0c\u79bb\u4e70\u4e0b\u5c31\u4e0d\u8fdc\u4e86~");
        mErrorView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onPause() {
        // The page name is updated before super.onPause runs.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_ChatGoods");
        super.onPause();

    }
}
