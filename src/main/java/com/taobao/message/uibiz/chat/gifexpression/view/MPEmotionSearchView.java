/*
 * Shows GIF search results as a horizontal strip inside a FrameLayout built in createView. The
 * real layout is inflated lazily on the first render. Each state from the presenter either refills
 * the shared list and shows the container, hides the container for an empty success, or shows the
 * error view on failure. Item clicks and search outcomes leave as BubbleEvents. The retry button
 * repeats the search through the presenter with the keywords held here.
 */
package com.taobao.message.uibiz.chat.gifexpression.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchState;
import com.taobao.message.uibiz.chat.gifexpression.model.MPGifEmotion;
import com.taobao.message.uibiz.chat.gifexpression.presenter.IMPEmotionSearchPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MPEmotionSearchView extends BaseReactView<MPEmotionSearchState> implements MPEmotionSearchAdapter.OnRecyclerViewItemClickListener {

    private MPEmotionSearchAdapter mGifSearchAdapter;
    /**
     * The adapter holds this same list object. Every change here is followed by
     * notifyDataSetChanged, and 20 is only the initial capacity.
     */
    private List<MPGifEmotion> mGifList = new ArrayList<MPGifEmotion>(20);
    private RecyclerView gifRecyclerView;
    private IMPEmotionSearchPresenter gifExpressionPresenter;
    private String keywords;
    private FrameLayout container;

    private View mGifSearchRetryView;
    private View mGifSearchErrorView;
    private View mGifSearchProgress;
    private View mGifSearchEmptyView;
    private Context context;
    /**
     * Ensures the layout is inflated and added to the container only once.
     */
    private boolean inflated;

    public MPEmotionSearchView(IMPEmotionSearchPresenter presenter) {
        this.gifExpressionPresenter = presenter;
    }

    /**
     * Visibility changes in these helpers are deferred through UIHandler.post, so they run after
     * the current render call returns. The null checks cover a call made before inflate has run.
     */
    private void hideEmptyView() {
        UIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mGifSearchEmptyView != null) {
                    mGifSearchEmptyView.setVisibility(View.GONE);
                }
            }

        });
    }

    private void hideErrorView() {
        UIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mGifSearchErrorView != null) {
                    mGifSearchErrorView.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * The layout is inflated with attachToRoot false and then added to the container by hand.
     * render calls this first because every view field it touches is assigned only here.
     */
    private void inflate() {
        if (!inflated) {
            inflated = true;
            View view = LayoutInflater.from(context).inflate(R.layout.mp_emotion_search_container, container, false);
            gifRecyclerView = (RecyclerView) view.findViewById(R.id.mp_gif_search_recyclerview);
            LinearLayoutManager ms = new LinearLayoutManager(context);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            gifRecyclerView.setLayoutManager(ms);
            mGifSearchRetryView = view.findViewById(R.id.mp_gif_search_retry_tv);
            mGifSearchRetryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchGif();
                }
            });
            mGifSearchErrorView = view.findViewById(R.id.mp_gif_search_error_layout);
            mGifSearchEmptyView = view.findViewById(R.id.mp_gif_search_empty_tv);

            mGifSearchProgress = view.findViewById(R.id.mp_gif_search_progress);

            container.addView(view);
        }
    }

    /**
     * With empty keywords there is nothing to search, so the strip is hidden instead of a request
     * being sent.
     */
    private void searchGif() {

        if (!TextUtils.isEmpty(this.keywords)) {
            gifExpressionPresenter.requestGifWithKeyWords(keywords);
        } else {
            container.setVisibility(View.GONE);
        }

    }

    /**
     * Only the empty view is null-checked. The progress view is assigned in the same inflate pass,
     * and render creates the adapter right after that, so both exist once the empty view does.
     */
    private void showEmptyView() {
        UIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mGifSearchEmptyView != null) {
                    mGifSearchEmptyView.setVisibility(View.VISIBLE);
                    mGifSearchProgress.setVisibility(View.GONE);
                    mGifList.clear();
                    mGifSearchAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Clears the shared list as well, so the error view is not shown over stale results.
     */
    private void showErrorView() {
        UIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mGifSearchErrorView != null) {
                    mGifSearchErrorView.setVisibility(View.VISIBLE);
                    mGifSearchProgress.setVisibility(View.GONE);
                    mGifList.clear();
                    mGifSearchAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Keeps the context for the later inflate and returns an empty FrameLayout, which inflate
     * fills on the first render.
     */
    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup parent) {
        this.context = runtimeContext.getContext();
        container = new FrameLayout(context);
        return container;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Passes the tapped emotion and its view upward under two fixed keys, so a handler outside
     * this view can act on the selection.
     */
    @Override
    public void onItemClick(View view, MPGifEmotion mpGifEmotion, int position) {
        BubbleEvent event = new BubbleEvent<>("MPMEventGifExpressionItemClick");
        event.data = new HashMap<>(2);
        event.data.put("MPMParamGifExpressionItemVO", mpGifEmotion);
        event.data.put("MPMParamGifExpressionItemView", view);
        dispatch(event);
    }

    public void searchTrendingGifs() {
        gifExpressionPresenter.requestTrendingGifs();
    }

    /**
     * The progress view is shown at the start and hidden at the end of the same call. A success
     * with items dispatches the success event, replaces the list, refreshes the adapter and shows
     * the container. A success with a null or empty list, for example after the keywords are
     * cleared, hides the container. A failure dispatches the failed event and posts the error
     * view. Any other state value only toggles progress.
     */
    @Override
    protected void render(View rootView, @NonNull MPEmotionSearchState state) {
        inflate();
        mGifSearchProgress.setVisibility(View.VISIBLE);
        // The adapter is created once and bound to the same mGifList on every later render.
        if (mGifSearchAdapter == null) {
            mGifSearchAdapter = new MPEmotionSearchAdapter(context, mGifList);
            gifRecyclerView.setAdapter(mGifSearchAdapter);
        }
        mGifSearchAdapter.setOnItemClickListener(this);
        if ("success".equals(state.state)) {
            hideErrorView();
            if (state.mpGifEmotions == null || state.mpGifEmotions.size() == 0) {
                container.setVisibility(View.GONE);
            } else {
                dispatch(new BubbleEvent<Void>("MPMEventGifExpressionSearchSuccess"));
                mGifList.clear();
                mGifList.addAll(state.mpGifEmotions);
                mGifSearchAdapter.notifyDataSetChanged();
                hideEmptyView();
                container.setVisibility(View.VISIBLE);
            }
        } else if ("failed".equals(state.state)) {
            dispatch(new BubbleEvent<Void>("MPMEventGifExpressionSearchFailed"));
            hideEmptyView();
            showErrorView();
        }
        mGifSearchProgress.setVisibility(View.GONE);
    }

}
