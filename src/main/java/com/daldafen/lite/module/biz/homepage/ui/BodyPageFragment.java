/*
 * Shows one category page of the homepage: a pull-to-refresh layout around the view of a container
 * engine, fed by two data pipes that the homepage domain supplies for the category id and tab
 * position held in the fragment arguments. onCreate must run first, because it reads the
 * arguments, builds the engine, hands it the event handlers and starts the body load. onCreateView
 * then puts the engine's view inside the refresh layout, and onViewCreated subscribes to the
 * pipes. Each successful body result becomes a new model for the engine and resets the listing
 * pipe. Listing results are merged into the guess-like model, and the load-more controller kept in
 * a field is updated. The subscriptions share one lifecycle, which onDestroyView terminates.
 */
package com.daldafen.lite.module.biz.homepage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.dx.DXWTF;
import com.daldafen.lite.module.biz.homepage.BundleTxpHomepage;
import com.daldafen.lite.module.biz.homepage.R;
import com.daldafen.lite.module.biz.homepage.domain.HomepageDomain;
import com.daldafen.lite.module.biz.homepage.domain.HomepageGateResult;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.BaseDataPipe;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.BodyPageDataPipe;
import com.daldafen.lite.module.biz.homepage.domain.datapipe.BodyPageListingDataPipe;
import com.daldafen.lite.module.biz.homepage.interceptors.ContainerScrollListener;
import com.daldafen.lite.module.biz.homepage.ui.event.DXTshSecCatSelectEventHandler;
import com.daldafen.lite.module.biz.homepage.ui.event.DXTshTodayTabEventHandler;
import com.daldafen.lite.module.biz.homepage.ui.widget.BodyPageRefreshLayout;
import com.daldafen.lite.module.biz.homepage.util.RxSimpleLifecycle;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerEngineConfig;
import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.loadmore.IDXContainerLoadMoreController;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

import java.io.Serializable;

public class BodyPageFragment extends Fragment {
    private static final String TAG = BodyPageFragment.class.getSimpleName();

    /**
     * Key under which newInstance stores the BodyPageArgs and initDataPipe reads them back.
     */
    private static final String ARG_CATE_BEAN = "ARG_CATE_BEAN";
    /**
     * Key that makeFestivalStyle writes into some fragment's arguments; readAndApplyRefreshStyle
     * reads it from the parent fragment's arguments and falls back to true when it is absent.
     */
    private static final String EXTRA_KEY_REFRESH_STYLE_LIGHT = "__refresh_light_style__";

    /**
     * Color of the refresh indicator when the festival flag is true; the white color below is used
     * when it is false.
     */
    @ColorInt
    private static final int COLOR_REFRESH_DARK = Color.GRAY;
    @ColorInt
    private static final int COLOR_REFRESH_LIGHT = Color.WHITE;

    private TBSwipeRefreshLayout refreshLayout;
    private RefreshHeadView refreshHeadView;
    /**
     * Load-more controller captured in onLoadMore. It stays null until the first load-more, so
     * listing results that arrive before then update no controller state.
     */
    private IDXContainerLoadMoreController state;
    private DXContainerEngine containerEngine;
    private BodyPageDataPipe dataPipe;
    private BodyPageListingDataPipe listingDataPipe;
    /**
     * Tab position taken from the arguments. It is -1 until initDataPipe finds args. Position 0 is
     * the only one that refreshes through the domain prefetch and follows gate data.
     */
    private int position;

    public BodyPageFragment() {
        this.position = -1;
    }

    /**
     * True selects gray and false selects white. Nothing happens while refreshHeadView is still
     * null, that is, before onCreateView has run.
     */
    private void applyRefreshStyle(boolean isFestivalPicValid) {
        if (refreshHeadView != null) {
            if (isFestivalPicValid) {
                refreshHeadView.setRefreshViewColor(COLOR_REFRESH_DARK);
            } else {
                refreshHeadView.setRefreshViewColor(COLOR_REFRESH_LIGHT);
            }
        }
    }

    private void initDXEventHandler() {

        // Tab event: the first event argument becomes fields.dacuHotSale.selectedIndex of the
        // force_recommend model, which is then refreshed. For example, a stored "1" and an
        // argument "2" store "2" and refresh.
        containerEngine.a(-3989810166092942734L, new DXTshTodayTabEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] objects, DXRuntimeContext dxRuntimeContext) {
                super.handleEvent(event, objects, dxRuntimeContext);
                DXContainerModel rootModel = containerEngine.a("force_recommend_sec_taoxiaopu_homepage");
                JSONObject dacuHotSale = rootModel.c().getJSONObject("fields").getJSONObject("dacuHotSale");
                String oldIndex = dacuHotSale.getString("selectedIndex");
                // The same selection as the one stored returns early, so no redundant refresh
                // happens.
                if (objects[0].equals(oldIndex)) {
                    return;
                }
                dacuHotSale.put("selectedIndex", objects[0]);
                DXWTF.refreshModel(rootModel);
            }
        });

        // Second-category event: the first argument is parsed as an index into fortCate2Id. The
        // matching entry is marked selected and all others are unmarked, the scroll offset is set,
        // the model is refreshed, and a listing search starts for the chosen id.
        containerEngine.a(-8312500469725688079L, new DXTshSecCatSelectEventHandler() {
            @Override
            public void handleEvent(final DXEvent event, Object[] objects, DXRuntimeContext dxRuntimeContext) {
                super.handleEvent(event, objects, dxRuntimeContext);
                DXContainerModel rootModel = containerEngine.a("second_category_sec_taoxiaopu_homepage");
                JSONObject rootJson = rootModel.e();
                int index = Integer.parseInt((String) objects[0]);
                JSONArray cates = rootJson.getJSONArray("fortCate2Id");
                int size = cates.size();
                for (int i = 0; i < size; i++) {
                    JSONObject cate = cates.getJSONObject(i);
                    // The flag is stored as the string "true" or "false", not as a JSON boolean.
                    Boolean isSelected = i == index;
                    cate.put("selected", isSelected.toString());
                }
                // An index above 4 gives an offset of index*75; for example, index 6 gives 450.
                // Indexes 0 to 4 give 0.
                if (index > 4) {
                    rootJson.put("contentOffset", index * 75);
                } else {
                    rootJson.put("contentOffset", 0);
                }
                DXWTF.refreshModel(rootModel);
                //根据选择的fortCate2Id加载列表数据
                JSONObject cate = cates.getJSONObject(index);
                // A null entry at the chosen index skips the search. The model is already
                // refreshed at this point.
                if(cate != null) {
                    String fortCate2Id = cate.getString("fortCate2Id");
                    listingDataPipe.startSearch(fortCate2Id);
                }
            }
        });

        // Saves the controller so that listing results can report back through it, sets state 1,
        // and then asks the listing pipe for the next page.
        containerEngine.a(new SimpleDXContainerLoadMoreListener() {
            @Override
            public void onLoadMore(IDXContainerLoadMoreController controller) {
                state = controller;
                controller.setState(1);
                listingDataPipe.loadData();
            }

        });
    }

    /**
     * With no arguments or no args, the category id stays 0 and the position stays -1. The two
     * pipes are fetched for whatever pair results.
     */
    private void initDataPipe() {
        final HomepageDomain domain = BundleTxpHomepage.getHomepageDomain();
        int fortCateId = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            BodyPageArgs args = (BodyPageArgs) bundle.getSerializable(ARG_CATE_BEAN);
            if (args != null) {
                fortCateId = args.fortCateId;
                this.position = args.position;
            }
        }
        this.dataPipe = domain.getBodyPageDataPipe(fortCateId, this.position);
        this.listingDataPipe = domain.getBodyPageListingDataPipe(fortCateId, this.position);
    }

    /**
     * Writes the flag into the given fragment's arguments and creates a bundle when there is none.
     * An IllegalStateException from setArguments is swallowed, and the flag is still written into
     * the new bundle. The readers look in their parent's arguments, so the target is the fragment
     * that hosts BodyPageFragment as a child.
     */
    public static void makeFestivalStyle(Fragment fragment, final boolean isFestivalPicValid) {
        if (fragment == null) {
            return;
        }
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            try {
                fragment.setArguments(bundle);
            } catch (IllegalStateException e) {
                //忽略setArguments抛出的异常
            }
        }
        bundle.putBoolean(EXTRA_KEY_REFRESH_STYLE_LIGHT, isFestivalPicValid);
    }

    /**
     * Must be used instead of the bare constructor, because initDataPipe reads the args only from
     * the arguments bundle.
     */
    public static BodyPageFragment newInstance(BodyPageArgs args) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CATE_BEAN, args);
        final BodyPageFragment fragment = new BodyPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The flag defaults to true, which gives the gray indicator, when there is no parent, the
     * parent has no arguments or the key is missing.
     */
    private void readAndApplyRefreshStyle() {
        final Fragment parent = getParentFragment();
        boolean isFestivalPicValid = true; //缺省读取为true
        if (parent != null) {
            Bundle bundle = parent.getArguments();
            if (bundle != null) {
                isFestivalPicValid = bundle.getBoolean(EXTRA_KEY_REFRESH_STYLE_LIGHT, true);
            }
        }
        applyRefreshStyle(isFestivalPicValid);
    }

    /**
     * Scroll deltas go only to a parent that implements ContainerScrollListener, such as
     * LazyLoadInViewPagerFragment, which re-sources them.
     */
    void notifyScrolled(int dx, int dy) {
        if (getParentFragment() instanceof ContainerScrollListener) {
            ((ContainerScrollListener) getParentFragment()).onScrolled(this, dx, dy);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pipes must exist before the handlers and before loadIfNeeded run. The engine must
        // exist before initDXEventHandler, which calls into it.
        initDataPipe();

        final DXContainerEngineConfig config = new DXContainerEngineConfig.Builder("homepage")
                .a();
        containerEngine = new DXContainerEngine(getActivity(), config);

        initDXEventHandler();
        dataPipe.loadIfNeeded();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final String perfTag = "Perf-" + TAG;

        // The layout root must be a BodyPageRefreshLayout or the cast throws. Its own load-more is
        // turned off, and paging goes through the engine's load-more listener.
        refreshLayout = (BodyPageRefreshLayout)inflater.inflate(R.layout.refreshlayout_homepage_body, container, false);
        refreshLayout.enablePullRefresh(true);
        refreshLayout.enableLoadMore(false);
        final TBRefreshHeader header = refreshLayout.getRefresHeader();
        header.setBackgroundResource(R.color.transparent);
        refreshHeadView = header.getRefreshView();

        // The view the engine returns becomes the content of the refresh layout.
        final ViewGroup bodyView = containerEngine.d();
        refreshLayout.addView(bodyView);

        // 滚动状态通过本地广播发出
        if (bodyView instanceof TRecyclerView) {
            ((TRecyclerView)bodyView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Every scroll-state change is sent as a local broadcast. The action string is
                // also the extra key, and the new state is its int value. Scroll deltas go to the
                // parent instead.
                private static final String ACTION = "com.taobao.taoshehui.homepage.action.recycler";
                private final Intent intent = new Intent(ACTION);

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // One Intent is reused, so each broadcast overwrites the previous state extra.
                    intent.putExtra(ACTION, newState);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    notifyScrolled(dx, dy);
                }
            });
        }
        return refreshLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Terminates the lifecycle that all three subscriptions in onViewCreated are composed
        // with.
        lifecycle.terminate();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared by every subscription made in onViewCreated.
     */
    private final RxSimpleLifecycle lifecycle = new RxSimpleLifecycle();
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String perfTag = "Perf-" + TAG;

        refreshLayout.setOnPullRefreshListener(new SimpleOnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Position 0 refreshes through the domain prefetch; the other positions reload
                // their own body pipe.
                if (position == 0) {
                    BundleTxpHomepage.getHomepageDomain().prefetch();
                } else {
                    dataPipe.loadData();
                }
            }

            @Override
            public void onRefreshStateChanged(TBRefreshHeader.RefreshState previousState, TBRefreshHeader.RefreshState newState) {
                // When a refresh starts from NONE, the festival flag is read again, so each pull
                // uses the latest value.
                if (previousState == TBRefreshHeader.RefreshState.NONE) {
                    readAndApplyRefreshStyle();
                }
            }
        });

        //没有数据时显示加载状态
        if (!dataPipe.hasData()) {
            // The indicator stays on until the first body result, whose doOnNext hides it.
            refreshLayout.setRefreshing(true, false);
        }

        if (position == 0){
                // Only position 0 follows gate results. An empty festival bgPic maps to true,
                // which gives gray; a non-empty one maps to false, which gives white. Failed
                // results are dropped.
                BundleTxpHomepage.getHomepageDomain()
                                 .getGatePipe()
                                 .observeData()
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .compose(lifecycle.createTransformer())
                                 .filter((Predicate<BaseDataPipe.DataResult>) BaseDataPipe.DataResult::isSuccess)
                                 .map((Function<BaseDataPipe.DataResult, Boolean>) dataResult -> TextUtils.isEmpty(((HomepageGateResult)dataResult.getData()).getFestival().bgPic))
                                 .subscribe(this::applyRefreshStyle);
        }

        // Every body result hides the indicator before the success filter, so failures stop the
        // spinner too. A success builds a model from its JSON for the engine and resets the
        // listing pipe.
        dataPipe.observeData()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.createTransformer())
                .doOnNext((Consumer<BaseDataPipe.DataResult>) dataResult -> refreshLayout.setRefreshing(false))
                .filter((Predicate<BaseDataPipe.DataResult>) BaseDataPipe.DataResult::isSuccess)
                .subscribe(dataResult -> {
                    final DXContainerModel rootModel = DXWTF.buildModel(dataResult.getData().getJson());
                    containerEngine.a(rootModel);
                    listingDataPipe.reset();
                });

        listingDataPipe.observeData()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.createTransformer())
                .subscribe(dataResult -> {
                    // A result for which matches(null) is false only sets a captured controller to
                    // 3 and merges nothing.
                    if (!dataResult.matches(null)) {
                        if (state != null) {
                            state.setState(3);
                        }
                        return;
                    }
                    final DXContainerModel rootModel = containerEngine.a("layout_guess_like_item_sec_taoxiaopu_homepage");
                    // When isLoading is true, the guess-like model's children are cleared and the
                    // pipe is stopped before the merge. Otherwise the new children are merged
                    // after the existing ones.
                    if (listingDataPipe.isLoading()) {
                        DXWTF.clearChildren(rootModel);
                        listingDataPipe.stop();
                    }
                    DXContainerModel childModel = DXWTF.buildModel(dataResult.getData().getJson());
                    DXWTF.mergeChildren(rootModel, childModel);
                    if (state != null) {
                        // The controller goes to 2 when the first child of the built model is
                        // empty and to 0 otherwise. Without a captured controller this step is
                        // skipped.
                        if (DXWTF.isFirstChildEmpty(childModel)) {
                            state.setState(2);
                        } else {
                            state.setState(0);
                        }
                    }
                });

    }

    /**
     * Serializable so that it can travel in the arguments bundle under ARG_CATE_BEAN.
     */
    public static final class BodyPageArgs implements Serializable {
        public final int fortCateId;
        public final int position;  //为0时才监听Gate配置变化

        /**
         * Takes position first and fortCateId second, which is the reverse of the field order.
         */
        public BodyPageArgs(int position, int fortCateId) {
            this.position = position;
            this.fortCateId = fortCateId;
        }

        @Override
        public String toString() {
            return "BodyPageArgs{" +
                    "position=" + position +
                    ", fortCateId=" + fortCateId +
                    '}';
        }
    }

}
