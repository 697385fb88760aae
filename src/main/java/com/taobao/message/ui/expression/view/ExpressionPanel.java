/*
 * A swipeable emoji panel: a ViewPager of expression pages, a horizontal RecyclerView bar with one
 * icon per expression package, and a row of dots for the pages inside the current package. Page
 * data lives in an ExpressionPageAdapter that both the pager and the bar read, so setAdapter must
 * run before paging, reset or setCurrentBarItem do anything. The layout is inflated synchronously
 * in init or asynchronously through preInflate, and initViewAndData then wires the views. Swiping
 * the pager moves the bar selection and dots; tapping a bar icon moves the pager, and the add,
 * manage and gif-search buttons are reported as integer codes to an
 * OnExpressionPanelActionListener.
 */
package com.taobao.message.ui.expression.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.view.AsyncLayoutInflater;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.chat.component.expression.view.ExpressionIndicatorAdapter;
import com.taobao.message.chat.component.expression.view.OnExpressionPanelActionListener;
import com.taobao.message.uikit.view.CirclePageIndicator;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;

import message.taobao.com.message_ui.R;

/**
 * 表情面板 主界面 viewPager + icon + 表情管理
 */
public class ExpressionPanel extends LinearLayout {
    private static final String TAG = "ExpressionPanel";
    private ViewPager mViewPager;
    private CirclePageIndicator mPageSelect;
    private RecyclerView mBarContainer;
    private BarAdapter mBarAdapter;
    private View mAddExpressionView;
    private ExpressionPageAdapter mExpressionAdapter;
    /**
     * Set only at the end of setAdapter; reset checks it so it never touches the pager before it
     * has an adapter.
     */
    private volatile boolean mInitFlag;
    private boolean mEnableBar = true; //控制是否显示 toolbar
    private boolean mEnableCustom = true; //是否允许用户自定义表情
    private boolean isShowSearchGifBtn = true; //是否显示gif搜索框
    private UserTrackProvider userTrackProvider; //用户行为
    private ExpressionPageAdapter.OnExpressionItemClickListener mOnExpressionItemClick;
    private OnExpressionPanelActionListener mOnExpressionPanelActionListener;
    /**
     * Created in code with an ExpressionIndicatorAdapter and handed to mPageSelect, so the dots
     * count pages of the current package rather than all pages of mViewPager.
     */
    private ViewPager indicatorPage;//不可滑动的page叠加用来处理尾页显示
    private ExpressionIndicatorAdapter mExpressionIndicatorAdapter; //图标下圆点indicator适配器
    private View expressionSearch;//搜索按钮
    /**
     * Read from the lazy_init attribute; when true, the XML constructor skips inflation and the
     * layout is built later by preInflate or setAdapter.
     */
    private boolean mLazyInit;//是否延迟加载view，不用每次new view走inflate过程
    public ExpressionPanel(Context context) {
        super(context,null);
        // This constructor never inflates; views exist only after preInflate finishes or
        // setAdapter calls init.
        initUserTrackProvider();
    }

    public ExpressionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        //添加自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpressionPanel);
        // Defaults (bar shown, eager inflation) stay in place when no styled attributes are found.
        if (ta.length() != 0) {
            mEnableBar = ta.getBoolean(R.styleable.ExpressionPanel_enable_bar, true); //控制是否显示 tool bar
            mLazyInit = ta.getBoolean(R.styleable.ExpressionPanel_lazy_init,false);//是否延迟加载
            ta.recycle();
        }
        if(!mLazyInit){
            init();
        }
        initUserTrackProvider();
    }

    public ExpressionPanel(Context context, ExpressionPageAdapter mExpressionAdapter) {
        super(context, null);
        this.mExpressionAdapter = mExpressionAdapter;
        // mLazyInit is still at its default false here, so this constructor always inflates at
        // once.
        if(!mLazyInit) {
            init();
        }
        initUserTrackProvider();
    }
    private void initUserTrackProvider() {
        // When no provider is configured, a do-nothing provider is installed so the bar's click
        // tracking can call it without null checks.
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (null == userTrackProvider) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void ctrlClick(String controlName, String s1) {

                }

                @Override
                public void ctrlClick(String controlName, String s1, Map<String, String> args) {

                }

                @Override
                public void enterPage(Activity activity, String s1) {

                }

                @Override
                public void leavePage(Activity activity) {

                }
            };
        }
    }

    public void setExpressionAdapter(ExpressionPageAdapter mExpressionAdapter){
        this.mExpressionAdapter = mExpressionAdapter;
    }

    /**
     * Inflates expression_panel off the main thread and attaches it when done; the views are then
     * wired by initViewAndData with whatever adapter was set through setExpressionAdapter.
     */
    public void preInflate(){
        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(getContext());
        asyncLayoutInflater.inflate(R.layout.expression_panel, this,
                new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View view, int resid, ViewGroup parent) {
                        // setAdapter may have inflated synchronously already; then this copy is dropped.
                        if (null != mViewPager) {
                            return;
                        }
                        // The inflated root fills the panel, matching the synchronous inflate in
                        // init, which attaches to this view.
                        parent.addView(view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        initViewAndData();
                    }
                });
    }
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.expression_panel, this, true);
        initViewAndData();
    }
    /**
     * Runs once per inflation and needs the layout in place, since every view reference comes from
     * allFindViewById.
     */
    private void initViewAndData(){
        //findView
        allFindViewById();
        // mExpressionIndicatorAdapter is created here, so refreshCount returns early until the
        // layout exists.
        indicatorPage = new ViewPager(getContext());
        mExpressionIndicatorAdapter = new ExpressionIndicatorAdapter();
        // Reads density from the application resources, so a 3 dp dot radius becomes 9 px at
        // density 3.
        float density = Env.getApplication().getResources().getDisplayMetrics().density;
        mPageSelect.setBackgroundColor(0x00000000);
        mPageSelect.setRadius(3 * density);
        mPageSelect.setPageColor(0xFFCCCCCC);
        mPageSelect.setFillColor(0xFFFF5000);
        mPageSelect.setStrokeWidth(0);
        mPageSelect.setFocusable(false);
        // The dots are display-only: disabled and not focusable, so touching them does not change
        // pages.
        mPageSelect.setEnabled(false);
        mPageSelect.setClickable(true);

        // mEnableBar is read only at inflation; later changes go through enableBar, which just
        // toggles visibility, so no bar adapter exists if the bar was off at inflation.
        if (mEnableBar) {
            View v = findViewById(R.id.exp_toolbar);
            v.setVisibility(VISIBLE);
            mBarContainer.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mBarContainer.setLayoutManager(layoutManager);
            // The bar reads data through the adapter captured here; setAdapter hands it the new
            // page adapter.
            mBarAdapter = new BarAdapter(mExpressionAdapter);
            // Stable ids are plain positions (see getItemId), which lets the RecyclerView keep
            // views across the full refreshes BarAdapter triggers.
            mBarAdapter.setHasStableIds(true);
            mBarContainer.setAdapter(mBarAdapter);
        } else {
            View v = findViewById(R.id.exp_toolbar);
            v.setVisibility(GONE);
        }
        mAddExpressionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0: 添加表情
                callExpressionFunction(0);
            }
        });
        // Both steps apply the flags as they stand now; flags set before inflation take effect
        // here.
        initGifSearchBtn();
        configCustom();
    }
    private void allFindViewById(){
        mViewPager = (ViewPager) findViewById(R.id.exp_viewPager);
        mPageSelect = (CirclePageIndicator)findViewById(R.id.pageSelect);
        mBarContainer = (RecyclerView) findViewById(R.id.exp_tool);
        mAddExpressionView = findViewById(R.id.exp_add);
        expressionSearch = findViewById(R.id.exp_search);
    }
    private void initGifSearchBtn(){
        expressionSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2: gif搜索
                callExpressionFunction(2);
            }
        });
        // Only hides; showing again is done by setGifSearchBtnVisibility.
        if(!isShowSearchGifBtn){
            expressionSearch.setVisibility(GONE);
        }
    }

    /**
     * Before inflation findViewById returns null, so only the flag changes and initViewAndData
     * applies it later.
     */
    public void enableBar(boolean isEnable) {
        mEnableBar = isEnable;
        View v = findViewById(R.id.exp_toolbar);
        if (null != v) {
            v.setVisibility(mEnableBar ? VISIBLE : GONE);
        }
    }

    /**
     * 是否允许用户自定义表情
     * @param isEnable
     */
    public void enableCustom(boolean isEnable) {
        mEnableCustom = isEnable;
        configCustom();
    }
    /**
     * Posted to the UI thread, so the flag and view update happen after this call returns; if the
     * layout is not yet inflated, initGifSearchBtn applies the stored flag.
     */
    public void setGifSearchBtnVisibility(final boolean isShowSearchGifBtn) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                ExpressionPanel.this.isShowSearchGifBtn = isShowSearchGifBtn;
                if (null != expressionSearch) {
                    if (!ExpressionPanel.this.isShowSearchGifBtn) {
                        expressionSearch.setVisibility(GONE);
                    } else {
                        expressionSearch.setVisibility(VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Safe to call before inflation: the button is skipped when missing, and the page adapter is
     * still notified so its pages redraw with the new setting.
     */
    private void configCustom() {
        if (null != mAddExpressionView) {
            if (mEnableCustom) {
                mAddExpressionView.setVisibility(VISIBLE);
            } else {
                mAddExpressionView.setVisibility(GONE);
            }
        }
        if (mExpressionAdapter != null) {
            mExpressionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        if (null != mExpressionAdapter) {
            // Uses the first package's page count for the dots, matching the pager's state after
            // reset to page 0.
            if (mExpressionAdapter.getData() != null && !mExpressionAdapter.getData().isEmpty()) {
                refreshCount(mExpressionAdapter.getData().get(0).pageCount);
            }
            mExpressionAdapter.refreshData();
        }
        // The bar is notified after the page adapter has refreshed so icon count and images match
        // the new package list.
        if (null != mBarAdapter) {
            mBarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置为刚打开表情窗口的样子
     */
    public void reset() {
        if (!mInitFlag) {
            return;
        }
        //viewpager 重置到第一页
        mViewPager.setCurrentItem(0);
    }

    /**
     * 初始化表情pager
     *
     * @param adapter ViewPager适配器
     */
    public void setAdapter(@NonNull ExpressionPageAdapter adapter) {
        mExpressionAdapter = adapter;
        //代码顺序保证
        mExpressionAdapter.setOnExpressionItemClick(mOnExpressionItemClick);
        // A non-null mViewPager means inflation already happened; a later async inflation callback
        // will then see it and drop its copy.
        if (null == mViewPager) {
            init();
        }
        mViewPager.setAdapter(mExpressionAdapter);
        if (mBarAdapter != null) {
            // Repoints the existing bar at the new adapter instead of building another BarAdapter.
            mBarAdapter.adapter = mExpressionAdapter;
            mBarAdapter.notifyDataSetChanged();
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (null != mExpressionAdapter) {
                    // Maps a global pager position to its package index; the size check skips the
                    // update when that index is outside the current package list.
                    int barPosition = mExpressionAdapter.calBarPosition(position);
                    if(mExpressionAdapter.getData() != null && mExpressionAdapter.getData().size() > barPosition) {
                        refreshCount(mExpressionAdapter.getData().get(barPosition).pageCount);
                        mBarContainer.scrollToPosition(barPosition);
                        // calPageNumAtBar gives the page index inside the package, which becomes
                        // the dot position.
                        indicatorPage.setCurrentItem(mExpressionAdapter.calPageNumAtBar(position));
                        setBarItemSelected(barPosition);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (mExpressionAdapter != null && mExpressionAdapter.getData() != null && !mExpressionAdapter.getData().isEmpty()) {
            // Sets the count directly without notifying, because the indicator adapter is attached
            // to indicatorPage just below.
            mExpressionIndicatorAdapter.setCount(mExpressionAdapter.getData().get(0).pageCount);
        }
        indicatorPage.setAdapter(mExpressionIndicatorAdapter);
        mPageSelect.setViewPager(indicatorPage);
        //bar 位置归位
        mBarContainer.scrollToPosition(0);

        mInitFlag = true;
    }

    /**
     * 根据viewpager 滑动 改变Bar的选中位置
     *
     * @param position 位置
     */
    private void setBarItemSelected(int position) {
        if (mBarAdapter != null) {
            mBarAdapter.setBarItemSelected(position);
        }
    }


    /**
     * 更新可滑动页数指示点 & 页面view
     *
     * @param count
     */
    private void refreshCount(int count) {
        if (mExpressionIndicatorAdapter == null) {
            return;
        }
        if(mExpressionIndicatorAdapter.getCount() == count){
            return;
        }
        mExpressionIndicatorAdapter.setCount(count);
        mExpressionIndicatorAdapter.notifyDataSetChanged();
        mPageSelect.notifyDataSetChanged();
    }


    /**
     * Needs setAdapter to have run, since it uses mViewPager and mExpressionAdapter without null
     * checks.
     */
    @UiThread
    public void setCurrentBarItem(int position) {
        // Jumps without animation to the first page of the package at position and puts the dots
        // on their first page.
        mViewPager.setCurrentItem(mExpressionAdapter.calPageNum(position), false);
        indicatorPage.setCurrentItem(0);
    }

    /**
     * ************************** bar ************************************
     */
    private class BarAdapter extends RecyclerView.Adapter<BarAdapter.BarViewHolder> {
        private int mSelected;
        private ExpressionPageAdapter adapter;

        /**
         * The argument is cast to ExpressionPageAdapter, so any other PagerAdapter fails here with
         * a ClassCastException.
         */
        public BarAdapter(PagerAdapter adapter) {
            this.adapter = (ExpressionPageAdapter) adapter;
        }

        @Override
        public BarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.exp_toolbar_item, parent, false);
            // The parent's child count at creation time is passed so that the first holder ever
            // created starts out selected.
            BarViewHolder viewHolder = new BarViewHolder(view,parent.getChildCount());
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BarViewHolder holder, int position) {
            // Positions within the package list show that package's icon; the one extra position
            // past the list (present only when custom expressions are allowed) shows the settings
            // item.
            if (position < adapter.getData().size()) {
                // A positive barIconRes wins: the resource id is turned into an image URL by
                // SchemeInfo.a, otherwise barIconUrl is loaded.
                if(adapter.getData().get(position).barIconRes > 0) {
                    holder.iv_icon.setImageUrl(SchemeInfo.a(adapter.getData().get(position).barIconRes));
                }else{
                    holder.iv_icon.setImageUrl(adapter.getData().get(position).barIconUrl);
                }
                holder.iv_icon.setSelected(position == mSelected);
                holder.iv_icon.setContentDescription("表情");
            }else{
                // The settings item has no image URL; the icon font is set as a foreground
                // placeholder and kept by disabling clearing on null.
                holder.iv_icon.setWhenNullClearImg(false);
                holder.iv_icon.setPlaceHoldForeground(UiUtils.getIconFont(getContext(),
                        0xFF666666,
                        24,
                        getResources().getString(R.string.uik_icon_settings)));
                holder.iv_icon.setImageUrl(null);
                holder.iv_icon.setContentDescription("表情管理");
            }
        }

        /**
         * 允许自定义时末尾多一个item用来显示表情管理按钮
         */
        @Override
        public int getItemCount() {
            // For example, 3 packages with custom enabled give 4 items, the last being the
            // settings button; with custom off there are 3.
            return adapter == null ? 0 : adapter.getData().size() + (mEnableCustom ? 1:0);
        }

        /**
         * Refreshes the whole list only when the selection actually moves, so repeated page events
         * on the same package cost nothing.
         */
        private void setBarItemSelected(int position) {
            if (this.mSelected != position) {
                this.mSelected = position;
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class BarViewHolder extends RecyclerView.ViewHolder {
            TUrlImageView iv_icon;
            View divider;

            public BarViewHolder(View itemView,int childCount) {
                super(itemView);
                iv_icon = (TUrlImageView) itemView.findViewById(R.id.iv_icon);
                divider = itemView.findViewById(R.id.v_spit);
                if (childCount == 0) {
                    iv_icon.setSelected(true);
                }
                iv_icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the layout position at click time, so the index matches what the
                        // user sees after inserts or removals.
                        int position = getLayoutPosition();
                        if (position < adapter.getData().size()){
                            // The first two positions are tracked under fixed group names; later
                            // packages are tracked by their name, and a package with an empty name
                            // is not tracked.
                            if(position == 0){
                                userTrackProvider.ctrlClick("Expression_SysGroup", "");
                            }else if (position ==1){
                                userTrackProvider.ctrlClick("Expression_AddedGroup", "");
                            }else{
                                ExpressionPackageVO vo = adapter.getData().get(position);
                                if(vo != null && !TextUtils.isEmpty(vo.name)){
                                    userTrackProvider.ctrlClick(vo.name, "");
                                }
                            }
                            // Moves the pager to the package's first page without animation;
                            // onPageSelected then updates dots and bar selection.
                            mViewPager.setCurrentItem(adapter.calPageNum(position), false);
                            indicatorPage.setCurrentItem(0);
                        }else{
                            // 1: 表情管理
                            callExpressionFunction(1);
                        }
                        }
                });
            }
        }
    }


    /**
     * The listener is kept so setAdapter can hand it to any adapter set later; passing it on here
     * covers an adapter already set.
     */
    public void setOnExpressionItemClick(ExpressionPageAdapter.OnExpressionItemClickListener listener) {
        mOnExpressionItemClick = listener;
        if(mExpressionAdapter != null) {
            mExpressionAdapter.setOnExpressionItemClick(mOnExpressionItemClick);
        }
    }

    public void setOnExpressionPanelActionListener(OnExpressionPanelActionListener listener) {
        mOnExpressionPanelActionListener = listener;
    }

    /**
     * Codes are 0 for add, 1 for management and 2 for gif search; the call is dropped if no
     * listener is registered.
     */
    private void callExpressionFunction(int type) {
        if (mOnExpressionPanelActionListener == null) {
            return;
        }
        mOnExpressionPanelActionListener.OnExpressionPanelAction(type);
    }
}
