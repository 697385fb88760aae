/*
 * Lays out all expression packages as one continuous run of ViewPager pages, with each package
 * contributing pageCount pages. calBarPosition and calPageNumAtBar map a global page index to a
 * package and to a page within that package, and calPageNum sums the page counts of earlier
 * packages. instantiateItem uses these to build a GridView holding one row-by-column slice of a
 * package, sized to the keyboard height minus the indicator and toolbar. After the data changes,
 * refreshData recomputes the page total, and POSITION_NONE makes every page rebuild. Clicks report
 * the package index and the item index within the whole package.
 */
package com.taobao.message.ui.expression.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.ui.expression.base.ExpressionVO;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_ui.R;

public class ExpressionPageAdapter extends PagerAdapter {

  public static final String TAG = "ExpressionPageAdapter";
  ///默认页码
  public static final int INLINE_PAGE_NUM = 0;
  private Context mContext;

  /**
   * Cached page total; only the constructor and refreshData recompute it.
   */
  private int mCount = 0;


  private List<ExpressionPackageVO> mData = new ArrayList<>();
  private OnExpressionItemClickListener mOnExpressionItemClick;

  /**
   * Computed once, so a later change in keyboard height does not resize the pages.
   */
  private final int mHeight;

  public ExpressionPageAdapter(@NonNull Context context,
                               @NonNull List<ExpressionPackageVO> dataList) {
    mContext = context;
    mData = dataList;
    mCount = calPageNum(-1);////计算表情和表情包总页数
    mHeight = (int) (UiUtils.getKeyBoardHeight() - mContext.getResources().getDimension(R.dimen.exp_indicator_h) -
        mContext.getResources().getDimension(R.dimen.exp_toolbar_h));
  }

  public ExpressionPageAdapter(@NonNull Context context) {
    this(context, new ArrayList<ExpressionPackageVO>());
  }

  public void refreshData() {
    mCount = calPageNum(-1);////数据更新以后重新计算页码
    notifyDataSetChanged();
  }
  void setOnExpressionItemClick(OnExpressionItemClickListener listener) {
    mOnExpressionItemClick = listener;
  }

  /**
   * Only swaps the list; call refreshData afterwards or getCount keeps the old total.
   */
  public void setData(List<ExpressionPackageVO> list) {
    mData = list;
  }

  public List<ExpressionPackageVO> getData() {
    return mData;
  }

  @Override
  public int getCount() {
    return mCount;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    Log.d(TAG, "instantiateItem " + position);
    // With pageCounts [2,3,1], position 3 gives barNum 1, the second package.
    final int barNum = calBarPosition(position);///获取第几表情包
    FrameLayout frameLayout = new FrameLayout(mContext);
    ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    frameLayout.setLayoutParams(flp);

    GridView gridView = new GridView(mContext);
    gridView.setGravity(Gravity.CENTER);
    int column;
    ExpressionPackageVO list = null;
    // calBarPosition returns mData.size() for a position past all pages, so the guard leaves list
    // null; the grid then gets no columns, size or adapter and shows empty.
    if (mData.size() > barNum) {
      list = mData.get(barNum);
    }
    if (list != null) {
      column = list.colunm;
      gridView.setNumColumns(column);
    }
    gridView.setVerticalSpacing(DisplayUtil.dip2px(18));
    gridView.setVerticalScrollBarEnabled(false);
    gridView.setSelector(R.drawable.exp_bar_item_bg);
    int cell = 0;///每个格子大小

    if (list != null) {
      cell = ExpressionSimpleAdapter.calCellSize(mData.get(barNum).row,
          mHeight,
          mData.get(barNum).colunm,
          DensityUtil.getScreenWidth(mContext));
      // Height fits row cells plus the spacing between them: with row 3 and cell 100px, that is
      // 300 plus two 18dp gaps.
      FrameLayout.LayoutParams fgp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          mData.get(barNum).row * cell + DisplayUtil.dip2px(18) * (mData.get(barNum).row - 1));
      fgp.gravity = Gravity.CENTER_VERTICAL;
      gridView.setLayoutParams(fgp);
    }


    if (gridView.getAdapter() == null && list != null) {
      // For a 4x2 grid pageSize is 8, so page idx 1 shows items 8 to 15; end is clipped so the
      // last page of a package may be partial.
      int pageSize = list.colunm * list.row;
      int idx = calPageNumAtBar(position);
      int start = pageSize * idx;
      int end = start + pageSize;
      if (end > mData.get(barNum).list.size()) {
        end = mData.get(barNum).list.size();
      }
      // subList is a view backed by the package's own list, not a copy.
      final List<ExpressionVO> realExpressionList = mData.get(barNum).list.subList(start, end);
      gridView.setAdapter(
          new ExpressionSimpleAdapter(mData.get(barNum).row,
              cell,
              mContext,
          realExpressionList));

      gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
          if (Env.isDebug()) {
            Log.d(TAG, "onItemLongClick");
          }
          return false;
        }
      });
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
          if (mOnExpressionItemClick == null) {
            return;
          }
          // Converts the grid index into an index within the whole package: with 2 pages before
          // the package, position 3, a 2x4 grid and index 5, the result is (3-2)*8+5 = 13.
          int pageNum = calPageNum(barNum);////barNum之前页数
          int ponsiton = (position - pageNum) * mData.get(barNum).row * mData.get(barNum).colunm + index;
          mOnExpressionItemClick.onExpressionItemClick(realExpressionList.get(index), barNum, ponsiton);
        }
      });
    }
    frameLayout.addView(gridView);
    container.addView(frameLayout);
    return frameLayout;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  /**
   * 0 returns 0; a negative value or one at or beyond the package count sums every package. With
   * pageCounts [2,3,1], calPageNum(2) is 5 and calPageNum(-1) is 6.
   */
  public int calPageNum(int selected) {
    if (selected == 0) {/////selected为0时返回
      return 0;
    }
    int page = 0;
    if (selected >= mData.size() || selected <= 0) {
      selected = mData.size();
    }
    for (int i = 0; i < selected; i++) {
      page += mData.get(i).pageCount;
    }
    return page;
  }

  ///计算出当前页应该是第几个表情包的第几页
  public int calPageNumAtBar(int current) {
    // Negative input is returned unchanged. Otherwise page counts are subtracted until the
    // remainder goes negative, and the last count is added back; for [2,3,1] and current 3, 3-2=1,
    // then 1-3=-2, so the result is -2+3=1. A position past every page returns 0.
    if (current < 0) {
      return current;
    }
    int count = current + INLINE_PAGE_NUM;
    for (int i = 0; i < mData.size(); i++) {
      count -= mData.get(i).pageCount;
      if (count < 0) {
        return count + mData.get(i).pageCount;
      }
    }
    return 0;
  }

  ///计算出当前页应该是第几个表情包
  public int calBarPosition(int current) {
    // Same walk as calPageNumAtBar, but it returns the package index. Negative input gives 0, and
    // a position past every page gives mData.size().
    if (current < 0) {
      return 0;
    }
    int count = current + INLINE_PAGE_NUM;
    int i = 0;
    for (; i < mData.size(); i++) {
      count -= mData.get(i).pageCount;
      if (count < 0) {
        return i;
      }
    }
    return i;
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes ViewPager destroy and recreate all pages on notifyDataSetChanged, so the
    // grids pick up the new data.
    return POSITION_NONE;/////////refreshData时刷新grid
  }


  /**
   * Supplies the square cells of one page's grid; mRow decides the icon scale and whether a text
   * label is shown.
   */
  private static class ExpressionSimpleAdapter extends BaseAdapter {

    List<ExpressionVO> mPageData = new ArrayList<>();

    private Context mContext;
    /////表情包行数
    private int mRow = 2;
    private static int UIRow = 3;
    private static int UICol = 4;
    private int cell;////每个格子大小

    /**
     * Takes the smaller of a height-based and a width-based size. With row 3, height 600, column 7
     * and width 1080, heightRow is 6, giving 100; the width-based value is 1080/9=120, so 100 is
     * used. A zero width-based value falls back to the height-based one.
     */
    public static int calCellSize(int row, int height, int column, int width) {
      int heightRow = row + 1;
      int cell,cell2;
      if (row >= UIRow) {/////行数不少于UIRow时多留两行高度
        heightRow += 2;
      }
      cell = height / heightRow;
      if (column>UICol) {
        cell2 = width/(column + 2);
      } else {
        cell2 = width/(column + 1);
      }
      if (cell2 != 0) {/////////按宽度算出的值非零且更小时取之，否则取按高度算出的值
        if (cell2 < cell) {
          return cell2;
        }
      }
      return cell;
    }

    public ExpressionSimpleAdapter(int mRow, int cell, Context context, @NonNull List<ExpressionVO> pageData) {
      this.mRow = mRow;
      mContext = context;
      mPageData = pageData;
      this.cell = cell;
    }


    @Override
    public int getCount() {
      return mPageData.size();
    }

    @Override
    public Object getItem(int position) {
      return mPageData.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      // A new TextView is built on every call, so recycled views are never reused.
      TextView textView = new TextView(mContext);//////暂未复用convertView
      AbsListView.LayoutParams gap = new AbsListView.LayoutParams(cell, cell);
      textView.setLayoutParams(gap);
      textView.setGravity(Gravity.CENTER);
      textView.setTextColor(0xFF999999);
      textView.setMaxLines(1);
      textView.setEllipsize(TextUtils.TruncateAt.END);
      // The icon and text are filled in only when position equals the number of children the
      // parent already holds; other calls get an empty cell of the right size.
      if (position == parent.getChildCount()) {

        ExpressionVO vo = mPageData.get(position);
        // A local resource id takes precedence over iconUrl.
        if (vo.iconRes > 0) {
          Drawable drawable = mContext.getResources().getDrawable(mPageData.get(position).iconRes);
          if (drawable != null) {
            // Packages with at least UIRow rows draw the icon at full cell size; smaller ones use
            // 70% (cell 100 gives 70) to leave room for the label.
            if (mRow >= UIRow) {
              drawable.setBounds(0, 0, cell, cell); //需调整调整图标大小
            } else {
              drawable.setBounds(0, 0, (int)(cell * 0.7), (int)(cell * 0.7)); //需调整调整图标大小
            }
          }
          textView.setCompoundDrawables(null, drawable, null, null);
        } else if (!TextUtils.isEmpty(vo.iconUrl)) {
          /////////使用Phenix
          PhenixTicket phenixTicket;
          // The tag lets InnerIPhenixListener discard a result that arrives after the view has
          // been given another URL.
          textView.setTag(vo.iconUrl);
          phenixTicket = Phenix.a().a(mPageData.get(position).iconUrl)
              .b(new InnerIPhenixListener(textView, cell, mRow, UIRow)).e();
          final PhenixTicket finalPhenixTicket = phenixTicket;
          // Cancels the pending request when the cell leaves the window, so a detached view does
          // not keep loading.
          textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }
            @Override
            public void onViewDetachedFromWindow(View view) {
              if (finalPhenixTicket != null) {
                finalPhenixTicket.cancel();
              }
            }
          });

          Log.d(TAG, "loadExpression " + mPageData.get(position).iconUrl  + null);

        }
        // Only packages with fewer than UIRow rows show the description as visible text; every
        // cell uses it as its content description.
        if (mRow < UIRow) {//////表情包行数低于UIRow时显示文字
          textView.setTextSize(14);
          textView.setText(mPageData.get(position).description);
        }
        textView.setContentDescription(mPageData.get(position).description);
      }
      return textView;
    }
  }

  /**
   * Applies a loaded image to a cell, holding the view weakly so that a pending load does not keep
   * it alive; sizing follows the same row rule as getView.
   */
  static final class InnerIPhenixListener implements IPhenixListener<SuccPhenixEvent> {

    private WeakReference<TextView> textViewWeakReference;
    private int cell;
    /////表情包行数
    private int mRow = 2;
    private int UIRow = 3;
    public InnerIPhenixListener(TextView textView, int cell, int row, int uiRow){
      textViewWeakReference = new WeakReference<TextView>(textView);
      this.cell = cell;
      this.mRow = row;
      this.UIRow = uiRow;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
      // A cleared reference or a missing tag means the cell is gone or was never tagged, so the
      // result is dropped.
      if (textViewWeakReference == null) {
        return false;
      }
      TextView tv = textViewWeakReference.get();
      if (tv == null || tv.getTag() == null) {
        return false;
      }
      // Applies the drawable only while the view's tag equals the event's b() value; getView sets
      // that tag to the requested URL.
      if (!TextUtils.equals((CharSequence)tv.getTag(), succPhenixEvent.b())) {
        return false;
      }
      Drawable drawable = succPhenixEvent.a();
      if (drawable != null) {
        if (mRow >= UIRow) {
          drawable.setBounds(0, 0, cell, cell); //需调整调整图标大小
        } else {
          drawable.setBounds(0, 0, (int)(cell * 0.7), (int)(cell * 0.7)); //需调整调整图标大小
        }
      }
      if (drawable != null && drawable instanceof AnimatedImageDrawable) {////////gif高清图
        ((AnimatedImageDrawable) drawable).d();
      }
      tv.setCompoundDrawables(null, drawable, null, null);
      // Returns false on every path.
      return false;
    }
  }

  /**
   * page receives the package index and position receives the item index within the whole package.
   */
  public interface OnExpressionItemClickListener {
    void onExpressionItemClick(ExpressionVO data, int page, int position);
  }

}
