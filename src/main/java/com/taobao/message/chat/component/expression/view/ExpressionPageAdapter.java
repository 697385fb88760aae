/*
 * Lays expression packages ("bars") out across ViewPager pages, with each package taking pageCount
 * pages in a row. The calBarPosition, calPageNum and calPageNumAtBar methods convert between a
 * global page position, a package index and a page number inside a package. instantiateItem builds
 * one grid per page from a slice of its package's list. ExpressionSimpleAdapter draws each cell,
 * either from a local drawable or by loading the image through Phenix, with InnerIPhenixListener
 * applying the result. Callers swap data with setData and then call refreshData, which recounts
 * the pages and rebuilds them.
 */
package com.taobao.message.chat.component.expression.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.message.chat.R;
import com.taobao.message.ui.expression.base.ExpressionPackageVO;
import com.taobao.message.ui.expression.base.ExpressionVO;
import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail.PreviewGridView;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.ui.chatinput.extend.expand.DensityUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExpressionPageAdapter extends PagerAdapter {

    /**
     * Static pixel sizes that every constructor overwrites and that the nested classes read when
     * centering icons in cells.
     */
    private static int DEFAULT_EXPRESSION_SIZE;
    private static int EXPRESSION_SIZE;

    private OnExpressionPkgItemInstantiateListener mOnExpressionPkgItemInstantiate;
    private OnExpressionItemClickListener mOnExpressionItemClick;
    public static final String TAG = "ExpressionPageAdapter";

    /**
     * Total page count, the sum of pageCount over all packages; it is recomputed only by the
     * constructor and refreshData.
     */
    private int mCount = 0;
    private List<ExpressionPackageVO> mData = new ArrayList<>();


    /**
     * Offset added to page positions before the mapping; at zero, positions map directly.
     */
    public static final int INLINE_PAGE_NUM= 0;
    /**
     * Grid height: keyboard height minus the indicator bar, the toolbar and the top and bottom
     * panel padding.
     */
    private final int mHeight;
    private Context mContext;
    public ExpressionPageAdapter(@NonNull Context context) {
        this(context,new ArrayList<ExpressionPackageVO>());
    }

    /**
     * 根据页面index计算bar index
     */
    public int calBarPosition(int index){
        if(index < 0){
            return 0;
        }
        // The loop subtracts each package's pageCount until the remainder goes negative. With
        // pageCounts [2,3,1], index 3 becomes 1 after the first package, then 1-3 is negative, so
        // it returns 1. An index past all pages returns mData.size(), and a negative index returns
        // 0.
        int barIndex = index + INLINE_PAGE_NUM;
        int lastPage = 0;
        for(int i=0;i<mData.size();i++){
            lastPage = barIndex - mData.get(i).pageCount;
            if(lastPage<0){
                return i;
            }else{
                barIndex = lastPage;
            }
        }
        return mData.size();
    }

    /**
     * 根据bar index计算页面index
     */
    public int calPageNum(int index){
        // Gives the first global page of a package. With [2,3,1], calPageNum(2) = 2+3 = 5. An
        // index that is negative or not below the size sums every package, so calPageNum(-1) = 6
        // is the total page count.
        if(index == 0){
            return INLINE_PAGE_NUM;
        }
        int barNum ;
        int total = mData.size();
        if(index>= mData.size() || index<=0){
            barNum = total;
        }else{
            barNum = index;
        }
        int pageNum = 0;
        for(int i=0;i<barNum;i++){
            pageNum += mData.get(i).pageCount;
        }
        return pageNum;
    }

    /**
     * 根据页面index计算该页面在所属bar内的序号
     */
    public int calPageNumAtBar(int index){
        if(index < 0){
            return index;
        }
        // Same walk as calBarPosition, but it returns the remainder: with [2,3,1], index 3 gives
        // 1, the second page of package 1. A negative index comes back unchanged, and an index
        // past all pages gives 0.
        int barIndex = index + INLINE_PAGE_NUM;
        int lastPage ;
        for(int i=0;i<mData.size();i++){
            lastPage = barIndex - mData.get(i).pageCount;
            if(lastPage<0){
                return barIndex;
            }else{
                barIndex = lastPage;
            }
        }
        return 0;
    }

    public ExpressionPageAdapter(@NonNull Context context,@NonNull List<ExpressionPackageVO> dataList) {
        mContext = context;
        mData = dataList;

        mCount = calPageNum(-1);
        DEFAULT_EXPRESSION_SIZE = context.getResources().getDimensionPixelSize(R.dimen.mp_chat_default_expression_size);
        EXPRESSION_SIZE = context.getResources().getDimensionPixelSize(R.dimen.mp_chat_gif_expression_size);

        float barH = context.getResources().getDimension(R.dimen.mp_chat_expression_indicator_height);
        float toolbarH = context.getResources().getDimension(R.dimen.mp_chat_expression_toolbar_height);
        // For example, a keyboard of 800 px with a 40 px bar, a 100 px toolbar and 20 px of
        // padding on each side leaves a 620 px grid.
        mHeight = (int) (UiUtils.getKeyBoardHeight() - barH - toolbarH
            - context.getResources().getDimension(R.dimen.mp_chat_expression_panel_padding_top)
            - context.getResources().getDimension(R.dimen.mp_chat_expression_panel_padding_bottom));
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so refreshData rebuilds pages from the new data.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A position beyond all packages gives barNum equal to the size, so target stays null, the
        // page is an empty grid and the listener receives a null package.
        final int barNum =  calBarPosition(position);

        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        PreviewGridView preview = new PreviewGridView(mContext);
        preview.setGravity(Gravity.CENTER);
        preview.enableScroll(true);
        ExpressionPackageVO target = null;
        if(mData.size()> barNum){
            target = mData.get(barNum);
        }

        if(null != mOnExpressionPkgItemInstantiate){
            mOnExpressionPkgItemInstantiate.OnExpressionPkgItemInstantiate(target,barNum,position);

        }
        if(null != target){
            preview.setNumColumns(target.colunm);
        }

        preview.setVerticalScrollBarEnabled(false);
        preview.setSelector(R.drawable.exp_bar_item_bg);
        Point cell = null;
        if (target != null) {
            // Cell size is the screen width divided by the columns and the grid height divided by
            // the rows.
            cell = ExpressionSimpleAdapter.calCellSize(mData.get(barNum).row, mHeight, mData.get(barNum).colunm, DensityUtil.getScreenWidth(mContext));
            FrameLayout.LayoutParams grid =  new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            grid.gravity = Gravity.CENTER_VERTICAL;
            preview.setLayoutParams(grid);
        }

        // preview was created just above, so in effect only a non-null target decides whether a
        // grid adapter is attached.
        if (null == preview.getAdapter() && target != null) {
            // With 4 columns and 2 rows a page holds 8 items. The second page of a package starts
            // at offset 8 and ends at 16, clamped to the list size, so a 13-item list shows items
            // 8 to 12. subList gives a view of the package list, not a copy.
            final int currPageUiShowCount = target.colunm * target.row;
            int offset = calPageNumAtBar(position) * currPageUiShowCount;
            int end =  offset + currPageUiShowCount;
            if(end >mData.get(barNum).list.size()){
                end = mData.get(barNum).list.size();
            }
            final List<ExpressionVO> realExpressionList = mData.get(barNum).list.subList(offset, end); //每一页显示的adapter 数据,但还是某个bar的数据
                preview.setAdapter(new ExpressionSimpleAdapter(mData.get(barNum).row, cell, mContext, realExpressionList));

                preview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        Env.isDebug();
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                preview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                        if(null == mOnExpressionItemClick){
                            return;
                        }
                        // Here position is the outer page position, because this listener's own
                        // parameter is named itemPosition. index is the item's place in the whole
                        // package: with [2,3,1], page 3 is page 1 of package 1, so with 8 items
                        // per page, item 4 becomes 8*1+4 = 12.
                        int prePageNum = calPageNum(barNum);
                        final int index = (mData.get(barNum).row * mData.get(barNum).colunm) * (position - prePageNum) + itemPosition;
                        mOnExpressionItemClick.onExpressionItemClick(realExpressionList.get(itemPosition),barNum,index);
                    }
                });


        }

        frameLayout.addView(preview);
        container.addView(frameLayout);

        return frameLayout;
    }

    public interface OnExpressionItemClickListener{
        public void onExpressionItemClick(ExpressionVO expression,int barNum,int position);
    }

    public interface OnExpressionPkgItemInstantiateListener {
        public void OnExpressionPkgItemInstantiate(ExpressionPackageVO expressionVO,int barNum,int position);
    }


    void setOnExpressionItemClick(OnExpressionItemClickListener listener){
        mOnExpressionItemClick = listener;
    }

    void setOnExpressionPkgItemInstantiate(OnExpressionPkgItemInstantiateListener listener){
        mOnExpressionPkgItemInstantiate = listener;
    }

    /**
     * Only replaces the list reference; the page count stays stale until refreshData is called.
     */
    public void setData(List<ExpressionPackageVO> data){
        mData = data;
    }


    public void refreshData() {
        mCount = calPageNum(-1);
        notifyDataSetChanged();
    }

    public List<ExpressionPackageVO> getData() {
        return mData;
    }

    private static class ExpressionSimpleAdapter extends BaseAdapter {

        private static int UICol = 4;
        private static int UIRow = 3;
        private int mRow = 2;
        private Context mContext;
        List<ExpressionVO> mPageData = new ArrayList<>();
        private Point cell;

        /**
         * Integer division: a 620 px height over 2 rows and a 1080 px width over 4 columns give
         * 270×310 cells.
         */
        static Point calCellSize(int rows, int height, int column, int screenWidth) {
            int h = height / rows;
            int w = screenWidth / column;

            return new Point(w, h);
        }

        ExpressionSimpleAdapter(int rows, Point cell, Context context, @NonNull List<ExpressionVO> list) {
            mRow = rows;
            mContext = context;
            mPageData = list;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call, and convertView is never reused.
            final ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(cell.x, cell.y));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // The image is filled in only when this position equals the parent's current child
            // count; a call for any other position returns an empty view sized to the cell.
            if (position == parent.getChildCount()) {
                ExpressionVO expression =  mPageData.get(position);
                // A positive iconRes selects the local resource path, otherwise a non-empty
                // iconUrl selects loading from the network or cache.
                if(expression.iconRes > 0){
                    final Drawable drawable = mContext.getResources().getDrawable(mPageData.get(position).iconRes);
                    int left = DensityUtil.dip2px(mContext, 8);
                    int top = left;

                    // The padding centers the default-size icon: with a 270×310 cell and a 100 px
                    // icon, left is 85 and top is 105. When the cell is no larger than the icon,
                    // the 8 dp padding stays.
                    left = cell.x > DEFAULT_EXPRESSION_SIZE ? (cell.x - DEFAULT_EXPRESSION_SIZE) >> 1 : left;
                    top = cell.y > DEFAULT_EXPRESSION_SIZE ? (cell.y - DEFAULT_EXPRESSION_SIZE) >> 1 : top;

                    imageView.setPadding(left, top, left, top);
                    imageView.setImageDrawable(drawable);

                } else if(!TextUtils.isEmpty(expression.iconUrl)) {
                    // The tag records the URL so the listener can ignore a result meant for a
                    // different image.
                    imageView.setTag(expression.iconUrl);
                    PhenixCreator creator = Phenix.n().a("wangxin-chat", mPageData.get(position).iconUrl);
                    creator.c(34);
                    creator.a(17);
                    creator.e(2);
                    creator.d(new InnerIPhenixListener(imageView, cell, mRow, UIRow));
                    final PhenixTicket lastTicket = creator.a();

                    // The load ticket is cancelled when the view is detached, so a page the pager
                    // removes stops its pending request.
                    imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {

                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                            if (lastTicket != null) {
                                lastTicket.cancel();
                            }
                        }
                    });
                }
                if(mRow < UIRow){ //UI 行数大于行数=实际的列数的时候才设置
                    imageView.setContentDescription(mPageData.get(position).description);
                }
                imageView.setContentDescription(mPageData.get(position).description);
            }


            return imageView;
        }
    }


    /**
     * Holds the view only through a weak reference, so a pending load does not keep a removed
     * page's ImageView alive.
     */
    static final class InnerIPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        private WeakReference<ImageView> viewWeakReference;
        private Point cell;
        private int mRow = 2;
        private int UIRow = 3;


        public InnerIPhenixListener(ImageView imageView, Point cell, int mRow, int UIRow) {
            this.viewWeakReference = new WeakReference<>(imageView);
            this.cell = cell;
            this.mRow = mRow;
            this.UIRow = UIRow;


        }

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            if (viewWeakReference != null) {
                ImageView imageView = viewWeakReference.get();
                // A collected view, a missing tag or a tag that does not match the loaded URL
                // leaves the view untouched.
                if (imageView == null || imageView.getTag() == null) {
                    return false;
                }
                if (!TextUtils.equals((CharSequence) imageView.getTag(), event.b())) {
                    return false;
                }

                BitmapDrawable drawable = event.c();
                int left = 0;
                int top = 0;

                // Centers the loaded image the same way as the local icons, but against
                // EXPRESSION_SIZE and with zero padding as the fallback.
                left = cell.x > EXPRESSION_SIZE ? (cell.x - EXPRESSION_SIZE) >> 1 : left;
                top = cell.y > EXPRESSION_SIZE ? (cell.y - EXPRESSION_SIZE) >> 1 : top;

                imageView.setPadding(left, top, left, top);

                if (drawable instanceof AnimatedImageDrawable) {

                    AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) drawable;
                    animatedImageDrawable.j();
                    imageView.setImageDrawable(drawable);

                } else {
                    imageView.setImageDrawable(drawable);
                }


                // Once shown, the drawable is also placed in the MediaPicker cache under the same
                // key that was compared with the tag.
                GlobalContainer.getInstance().get(MediaPicker.class).putCacheFromMediaPick(event.b(), drawable);
            }
            return false;
        }
    }
}
