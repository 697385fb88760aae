/*
 * A LinearLayout that shows expression packages as pages in a ViewPager, with a horizontal
 * RecyclerView bar of package icons underneath and a dot indicator driven by a separate ViewPager.
 * The views are inflated once, guarded by mViewInit, either synchronously through init or
 * asynchronously through preInflate. setAdapter then connects the page adapter to the pager and
 * the bar, and registers a page listener that keeps the bar selection, the bar scroll and the dot
 * count in step with the visible page. The add, manage and search buttons all report to one
 * listener through callExpressionFunction, with codes 0, 1 and 2.
 */
package com.taobao.message.chat.component.expression.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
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

import com.taobao.message.chat.R;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.message.uikit.view.CirclePageIndicator;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExpressionPanel extends LinearLayout {

  private static final String TAG = "ExpressionPanel";

  private ViewPager mViewPager;
  private RecyclerView mBarContainer;

  private BarAdapter mBarAdapter;
  private ExpressionPageAdapter mExpressionAdapter;
  /**
   * Set to true only as the last step of setAdapter; reset does nothing until then, because the
   * pager has no adapter before that point.
   */
  private volatile boolean mInitFlag;

  private View mAddExpressionView;
  private View mCustomExpressionView;
  private View expressionSearch;

  /**
   * Built in code and not added to any layout here. It exists only so that CirclePageIndicator has
   * a pager whose count and current item mirror the pages of the current package.
   */
  private ViewPager indicatorPage;
  private ExpressionIndicatorAdapter mExpressionIndicatorAdapter;
  private CirclePageIndicator mPageSelect;
  private UserTrackProvider userTrackProvider;

  private ExpressionPageAdapter.OnExpressionItemClickListener mOnExpressionItemClick;
  private ExpressionPageAdapter.OnExpressionPkgItemInstantiateListener mOnExpressionPkgItemInstantiate;

  private OnExpressionPanelActionListener mOnExpressionPanelActionListener;

  private boolean mEnableBar = true;
  private boolean mEnableCustom = true;

  /**
   * compareAndSet lets exactly one of init and the preInflate callback attach the layout,
   * whichever gets there first, so the panel is never inflated twice.
   */
  private AtomicBoolean mViewInit = new AtomicBoolean(false);

  /**
   * 是否显示表情搜索按钮
   */
  private boolean isShowSearchGifBtn = true;

  /**
   * Read only by the XML constructor. When true, the views are built later, either by setAdapter
   * (through init, when mViewPager is still null) or by preInflate.
   */
  private boolean mLazyInit = false;

  /**
   * Builds no views, so a caller must use preInflate or setAdapter before the panel shows
   * anything.
   */
  public ExpressionPanel(Context context) {
    super(context, null);
    initUserTrackProvider();
  }

  /**
   * Builds the views right away, because mLazyInit is always false in this constructor. Every
   * constructor calls initUserTrackProvider, so the bar click handler always has a tracker.
   */
  public ExpressionPanel(Context context, ExpressionPageAdapter adapter) {
    super(context, null);
    mExpressionAdapter = adapter;
    if (!mLazyInit) {
      init();
    }
    initUserTrackProvider();
  }

  public ExpressionPanel(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Attributes are read, and the array recycled, only when it holds entries; otherwise the field
    // defaults stay in place.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpressionPanel);
    if (array.length() != 0) {
      mEnableBar = array.getBoolean(R.styleable.ExpressionPanel_enable_bar, true);
      mLazyInit = array.getBoolean(R.styleable.ExpressionPanel_lazy_init, false);
      array.recycle();
    }
    if (!mLazyInit) {
      init();
    }
    initUserTrackProvider();
  }

  private void allFindViewById() {
    mViewPager = (ViewPager) findViewById(R.id.exp_viewPager);
    mPageSelect = (CirclePageIndicator) findViewById(R.id.pageSelect);

    mBarContainer = (RecyclerView) findViewById(R.id.exp_tool);
    mAddExpressionView = findViewById(R.id.exp_add);
    expressionSearch = findViewById(R.id.exp_search);
    mCustomExpressionView = findViewById(R.id.exp_custom);
  }

  /**
   * Codes are 0 for the add button, 1 for the custom button and 2 for search. With no listener
   * set, the click is dropped.
   */
  private void callExpressionFunction(int functionType) {
    if (mOnExpressionPanelActionListener == null) {
      return;
    }

    mOnExpressionPanelActionListener.OnExpressionPanelAction(functionType);
  }

  /**
   * mEnableCustom controls only the add button's visibility. The custom button always gets its
   * click handler, and the page adapter is notified so it can redraw.
   */
  private void configCustom() {
    if (mAddExpressionView != null) {
      if (mEnableCustom) {
        mAddExpressionView.setVisibility(View.VISIBLE);
      } else {
        mAddExpressionView.setVisibility(GONE);
      }
    }

    if (mExpressionAdapter != null) {
      mExpressionAdapter.notifyDataSetChanged();
    }

    if (mCustomExpressionView != null) {
      mCustomExpressionView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          callExpressionFunction(1);
        }
      });
    }
  }

  /**
   * If the preInflate callback already attached the layout, this returns without inflating again.
   */
  private void init() {
    if (!mViewInit.compareAndSet(false, true)) {
      return;
    }
    LayoutInflater.from(getContext()).inflate(R.layout.expression_panel, this, true);
    initViewAndData();
  }

  /**
   * Requires allFindViewById to have run and the layout to contain exp_search. The visibility flag
   * may already have been set by setGifSearchBtnVisibility before the views existed.
   */
  private void initGifSearchBtn() {
    expressionSearch.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        callExpressionFunction(2);
      }
    });

    if (!isShowSearchGifBtn) {
      expressionSearch.setVisibility(View.GONE);
    }
  }

  /**
   * The fallback tracker does nothing, so the bar click handler can call ctrlClick without null
   * checks.
   */
  private void initUserTrackProvider() {
    userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
    if (userTrackProvider == null) {
      userTrackProvider = new UserTrackProvider() {
        @Override
        public void enterPage(Activity activity, String page) {

        }

        @Override
        public void leavePage(Activity activity) {

        }

        @Override
        public void ctrlClick(String controlName, String pageName) {

        }

        @Override
        public void ctrlClick(String controlName, String pageName, Map<String, String> userdata) {

        }
      };
    }
  }

  /**
   * View lookup has to come first, because every later step uses the fields it fills. The
   * indicator adapter starts empty until setAdapter or refreshCount gives it a count.
   */
  private void initViewAndData() {
    allFindViewById();

    //初始化分页
    indicatorPage = new ViewPager(getContext());
    mExpressionIndicatorAdapter = new ExpressionIndicatorAdapter();

    //配置表情指示
    mPageSelect.setBackgroundColor(0);
    mPageSelect.setRadius(getResources().getDimension(R.dimen.mp_chat_expression_indicator_radius));
    mPageSelect.setPageColor(getResources().getColor(R.color.mp_chat_expression_indicator_un_select));
    mPageSelect.setFillColor(getResources().getColor(R.color.mp_chat_expression_indicator_select));
    mPageSelect.setStrokeWidth(getResources().getDimension(R.dimen.mp_chat_expression_indicator_stroke));
    mPageSelect.setStrokeColor(getResources().getColor(R.color.mp_chat_expression_indicator_select));

    mPageSelect.setFocusable(false);
    mPageSelect.setEnabled(false);
    mPageSelect.setClickable(true);
    if (mEnableBar) {
      findViewById(R.id.exp_toolbar).setVisibility(View.VISIBLE);
      mBarContainer.setHasFixedSize(true);

      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      mBarContainer.setLayoutManager(layoutManager);

      // mExpressionAdapter can still be null here, for example after preInflate, so getItemCount
      // returns 0. setAdapter later replaces the bar adapter's field.
      mBarAdapter = new BarAdapter(mExpressionAdapter);
      mBarAdapter.setHasStableIds(true);
      mBarContainer.setAdapter(mBarAdapter);
    } else {
      findViewById(R.id.exp_toolbar).setVisibility(View.GONE);
    }

    mAddExpressionView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        callExpressionFunction(0);
      }
    });

    initGifSearchBtn();
    configCustom();

  }

  /**
   * Returns early when the count is unchanged, so no needless redraw happens. For example,
   * selecting a package with 3 pages sets 3 dots.
   */
  private void refreshCount(int pageCount) {
    if (mExpressionIndicatorAdapter == null) {
      return;
    }

    if (mExpressionIndicatorAdapter.getCount() == pageCount) {
      return;
    }
    mExpressionIndicatorAdapter.setCount(pageCount);
    mExpressionIndicatorAdapter.notifyDataSetChanged();
    mPageSelect.notifyDataSetChanged();
  }

  private void setBarItemSelected(int position) {
    if (mBarAdapter != null) {
      mBarAdapter.setBarItemSelected(position);
    }
  }

  /**
   * This only switches the toolbar's visibility. If the views aren't inflated yet, only the flag
   * changes, and initViewAndData applies it later.
   */
  public void enableBar(boolean enable) {
    mEnableBar = enable;
    View viewById = findViewById(R.id.exp_toolbar);
    if (viewById != null) {
      viewById.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
  }

  public void enableCustom(boolean enable) {
    mEnableCustom = enable;
    configCustom();
  }

  /**
   * Inflation runs off the UI thread, and the result is posted back to it. If init has already
   * run, the inflated view is discarded, and adding it with MATCH_PARENT params fills the panel.
   */
  public void preInflate() {
    MsgAsyncLayoutInflater asyncLayoutInflater = new MsgAsyncLayoutInflater(getContext());
    asyncLayoutInflater.inflate(R.layout.expression_panel, this, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
      @Override
      public void onInflateFinished(View view, int i, ViewGroup viewGroup) {
        UIHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mViewInit.compareAndSet(false, true)) {
              viewGroup.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
              initViewAndData();
            }
          }
        });
      }
    });
  }

  public void refresh() {
    if (mExpressionAdapter != null && mViewPager != null) {
      // On the first page, onPageSelected does not fire, so the dot count is read directly from
      // package 0.
      if (mViewPager.getCurrentItem() == 0) {
        ExpressionPackageVO expressionPackageVO = mExpressionAdapter.getData().get(0);
        refreshCount(expressionPackageVO.pageCount);
      }
      mExpressionAdapter.refreshData();
    }
    if (mBarAdapter != null) {
      mBarAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Moving to page 0 fires onPageSelected when the page actually changes, and that resets the bar
   * and the dots.
   */
  public void reset() {
    if (!mInitFlag) {
      return;
    }

    //通过设置第一页来模拟
    mViewPager.setCurrentItem(0);
  }


  /**
   * Listeners stored earlier are applied to the new adapter. If the views don't exist yet, init
   * builds them synchronously, and the mViewInit guard then turns any pending preInflate callback
   * into a no-op. Each call adds one more page-change listener.
   */
  public void setAdapter(@NonNull ExpressionPageAdapter adapter) {
    mExpressionAdapter = adapter;
    mExpressionAdapter.setOnExpressionItemClick(mOnExpressionItemClick);
    mExpressionAdapter.setOnExpressionPkgItemInstantiate(mOnExpressionPkgItemInstantiate);
    if (mViewPager == null) {
      init();
    }

    mViewPager.setAdapter(mExpressionAdapter);
    if (mBarAdapter != null) {
      mBarAdapter.adapter = mExpressionAdapter;
      mBarAdapter.notifyDataSetChanged();
    }
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        if (mExpressionAdapter == null) {
          return;
        }
        //position对应pager的页数
        //barposiont对应bar的位置
        //设置底部选中状态
        int barposiont = mExpressionAdapter.calBarPosition(position);
        // Skips bar positions outside the package list, so an empty or shorter list leaves the bar
        // and the dots untouched.
        if (mExpressionAdapter.getData() != null && mExpressionAdapter.getData().size() > barposiont) {
          ExpressionPackageVO expressionPackageVO = mExpressionAdapter.getData().get(barposiont);
          refreshCount(expressionPackageVO.pageCount);

          //实现左移右移
          mBarContainer.scrollToPosition(barposiont);

          //设置表情指示器
          indicatorPage.setCurrentItem(mExpressionAdapter.calPageNumAtBar(position));

          setBarItemSelected(barposiont);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    // The pager starts on page 0, so the first package sets the initial dot count.
    if (mExpressionAdapter != null && mExpressionAdapter.getData() != null && !mExpressionAdapter.getData().isEmpty()) {
      mExpressionIndicatorAdapter.setCount(mExpressionAdapter.getData().get(0).pageCount);
    }
    indicatorPage.setAdapter(mExpressionIndicatorAdapter);
    mPageSelect.setViewPager(indicatorPage);

    mBarContainer.scrollToPosition(0);
    mInitFlag = true;
  }

  /**
   * 根据点击表情tab左移右移，切表情panel
   */
  @UiThread
  public void setCurrentBarItem(int barPosition) {
    // Needs setAdapter to have run first. The jump is not animated, and the dots go back to the
    // first one.
    int position = mExpressionAdapter.calPageNum(barPosition);
    mViewPager.setCurrentItem(position, false);
    //设置当前表情面板
    indicatorPage.setCurrentItem(0);
  }


  /**
   * Only stores the adapter. Attaching it to the pager and the bar, and applying the click
   * listeners, happens in setAdapter.
   */
  public void setExpressionAdapter(ExpressionPageAdapter expressionAdapter) {
    this.mExpressionAdapter = expressionAdapter;
  }

  /**
   * The change is posted to the UI thread, so it can be called from any thread. If the views
   * aren't built yet, the stored flag is applied later by initGifSearchBtn.
   */
  public void setGifSearchBtnVisibility(final boolean isShow) {
    UIHandler.post(new Runnable() {
      @Override
      public void run() {
        isShowSearchGifBtn = isShow;
        if (expressionSearch != null) {
          if (isShowSearchGifBtn == false) {
            expressionSearch.setVisibility(View.GONE);
          } else {
            expressionSearch.setVisibility(View.VISIBLE);
          }
        }
      }
    });


  }

  /**
   * Kept in a field so setAdapter can apply it to an adapter supplied later.
   */
  public void setOnExpressionItemClick(ExpressionPageAdapter.OnExpressionItemClickListener expressionItemClick) {
    mOnExpressionItemClick = expressionItemClick;
    if (mExpressionAdapter != null) {
      mExpressionAdapter.setOnExpressionItemClick(mOnExpressionItemClick);
    }
  }

  public void setOnExpressionPanelActionListener(OnExpressionPanelActionListener panelActionListener) {
    mOnExpressionPanelActionListener = panelActionListener;
  }

  public void setOnExpressionPkgItemInstantiate(ExpressionPageAdapter.OnExpressionPkgItemInstantiateListener expressionPkgItemInstantiate) {
    mOnExpressionPkgItemInstantiate = expressionPkgItemInstantiate;
    if (mExpressionAdapter != null) {
      mExpressionAdapter.setOnExpressionPkgItemInstantiate(mOnExpressionPkgItemInstantiate);
    }
  }

  /**
   * Shows one icon per package. mSelected holds the highlighted index and starts at 0.
   */
  private class BarAdapter extends RecyclerView.Adapter<BarAdapter.BarViewHolder> {

    private ExpressionPageAdapter adapter;
    private int mSelected;

    public BarAdapter(PagerAdapter adapter) {
      this.adapter = (ExpressionPageAdapter) adapter;
    }

    /**
     * Uses a full notify because both the old and the new selected item need to be rebound.
     */
    private void setBarItemSelected(int position) {
      if (mSelected == position) {
        return;
      }
      mSelected = position;
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      return adapter == null ? 0 : adapter.getData().size();
    }

    @Override
    public void onBindViewHolder(BarViewHolder holder, int position) {
      if (position < adapter.getData().size()) {
        // A positive barIconRes takes priority and is passed through SchemeInfo.a; otherwise
        // barIconUrl is used.
        if (adapter.getData().get(position).barIconRes > 0) {
          holder.iv_icon.setImageUrl(SchemeInfo.a((adapter.getData().get(position).barIconRes)));
        } else {
          holder.iv_icon.setImageUrl(adapter.getData().get(position).barIconUrl);
        }
        holder.iv_icon.setSelected(position == mSelected);
        holder.iv_icon.setContentDescription("表情");
      }
    }

    @Override
    public BarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exp_toolbar_item, parent, false);
      // The parent's child count at creation time tells the holder whether it is the first one
      // created.
      return new BarViewHolder(view, parent.getChildCount());
    }

    @Override
    public long getItemId(int position) {
      // Returning the position as the id matches setHasStableIds(true) in initViewAndData.
      return position;
    }

    public class BarViewHolder extends RecyclerView.ViewHolder {
      TUrlImageView iv_icon;
      View divider;

      public BarViewHolder(View convertView, int count) {
        super(convertView);
        iv_icon = (TUrlImageView) convertView.findViewById(R.id.iv_icon);
        divider = convertView.findViewById(R.id.v_spit);
        // The first holder starts out selected before any bind. After that, onBindViewHolder sets
        // the selection from mSelected.
        if (count == 0) {
          iv_icon.setSelected(true);
        }
        iv_icon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Position 0 and position 1 are tracked under fixed names, and other positions under
            // the package name when it isn't empty. The bar selection itself is updated through
            // onPageSelected when the pager moves.
            int position = getLayoutPosition();
            if (position < adapter.getData().size()) {
              if (position == 0) {
                userTrackProvider.ctrlClick("Expression_SysGroup", "");
              }
              else if (position == 1) {
                userTrackProvider.ctrlClick("Expression_AddedGroup", "");
              } else {
                ExpressionPackageVO expressionPackageVO = adapter.getData().get(position);
                if (expressionPackageVO != null && !TextUtils.isEmpty(expressionPackageVO.name)) {
                  userTrackProvider.ctrlClick(expressionPackageVO.name, "");
                }
              }
              //设置表情面板
              mViewPager.setCurrentItem(adapter.calPageNum(position), false);
              //设置小点
              indicatorPage.setCurrentItem(0);
            }
          }
        });
      }
    }
  }
}
