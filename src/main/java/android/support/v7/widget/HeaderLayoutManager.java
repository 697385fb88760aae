/*
 * Lays out a horizontal list so that, when it holds one to four items, the remaining items are
 * placed in a single chunk and each child with a measured width gets an equal share of
 * mTotalSpace. setMeasuredDimension derives mTotalSpace from the screen width minus horizontal
 * padding and a padding dimension multiplied by paddingSize. Until that has run, mTotalSpace is 0
 * and every share is 0 wide. With more items or vertical orientation, layout falls through to
 * LinearLayoutManager. IndexOutOfBoundsException from a full layout pass is logged instead of
 * thrown.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 用于HeaderView的layoutManager,当itemcount小于等于4，可见项均分总宽度，否则按照正常处理
 */
public class HeaderLayoutManager extends LinearLayoutManager {

    private final Context mContext;

    private static final String TAG = "HeaderLayoutManager";

    private int mTotalSpace = 0;

    private int paddingSize = 4;

    public HeaderLayoutManager(Context context) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    @Override
    void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState, LayoutChunkResult result) {
        // The equal split needs a positive item count of at most four and horizontal orientation;
        // every other case takes the one-view-per-chunk path.
        if (state.getItemCount() <= 4 && state.getItemCount() > 0 && getOrientation() == HORIZONTAL) {
            LocalLog.d(TAG, "layoutChunk", state.getItemCount());
            View view;
            int left, top, right, bottom;
            ArrayList<Pair<Boolean, View>> views = new ArrayList<>(4);
            int hasWidthCount = 0;
            // This loop drains every remaining item in one call, so the fill loop that calls
            // layoutChunk sees a single chunk covering them all.
            while (layoutState.hasMore(state)) {
                view = layoutState.next(recycler);
                // As in the superclass, views become normal children without a scrap list and
                // disappearing views with one; index 0 prepends when the fill direction and
                // reverse-layout flag call for it.
                if (layoutState.mScrapList == null) {
                    if (this.mShouldReverseLayout == (layoutState.mLayoutDirection == -1)) {
                        this.addView(view);
                    } else {
                        this.addView(view, 0);
                    }
                } else if (this.mShouldReverseLayout == (layoutState.mLayoutDirection == -1)) {
                    this.addDisappearingView(view);
                } else {
                    this.addDisappearingView(view, 0);
                }
                this.measureChildWithMargins(view, 0, 0);
                // Gone or zero-width views stay in the list flagged false, so they are still laid
                // out but get zero width and do not count toward the divisor.
                if (view.getVisibility() == View.GONE || view.getMeasuredWidth() <= 0) {
                    views.add(new Pair<>(false, view));
                    continue;
                }
                hasWidthCount++;
                views.add(new Pair<>(true, view));
            }
            // If no child has width, the stock chunk layout runs instead, and any throwable from
            // it is logged and counted rather than propagated.
            if (hasWidthCount <= 0 || views.size() == 0) {
                MessageLog.e(TAG, "hasWidthCount|" + hasWidthCount + "|viewsize|" + views.size() + "|itemCount|" + state.getItemCount());
                try {
                    super.layoutChunk(recycler, state, layoutState, result);
                } catch (Throwable t) {
                    MessageLog.e(TAG, t.toString());
                    MsgMonitor.commitCount("MessagePlatform", "headerLayoutChunkCrash", 1d);
                }
                return;
            }

            // Integer division drops the remainder: mTotalSpace 1000 with three sized children
            // gives 333 each and leaves 1 px unused.
            int size = mTotalSpace / hasWidthCount;
            LocalLog.d(TAG, "sizePItem", size);
            // newross is the running edge, starting at the layout offset and moving one slot per
            // child.
            int newross = layoutState.mOffset;
            int consumed = 0;
            for (Pair<Boolean, View> p : views) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) p.second.getLayoutParams();
                if (p.first) {
                    consumed += size;
                }
                top = this.getPaddingTop();
                bottom = top + this.mOrientationHelper.getDecoratedMeasurementInOther(p.second);
                // Toward the start (direction -1) each child ends at the edge; otherwise it begins
                // there. With offset 0, forward, size 333: [0,333], [333,666], [666,999].
                if (layoutState.mLayoutDirection == -1) {
                    if (p.first) {
                        left = newross - size;
                        right = newross;
                    } else {
                        left = newross;
                        right = newross;
                    }
                } else if (p.first) {
                    right = newross + size;
                    left = newross;
                } else {
                    right = newross;
                    left = newross;
                }


                this.layoutDecoratedWithMargins(p.second, left, top, right, bottom);

                LocalLog.d(TAG, "laid out child at position " + this.getPosition(p.second) + ", with l:" + (left + params.leftMargin) + ", t:" + (top + params.topMargin) + ", r:" + (right - params.rightMargin) + ", b:" + (bottom - params.bottomMargin));
                // As in the superclass, removed or changed items make the parent ignore this
                // chunk's consumed space.
                if (params.isItemRemoved() || params.isItemChanged()) {
                    result.mIgnoreConsumed = true;
                }

                // Overwritten on each pass, so only the last child's focusability is reported.
                result.mFocusable = p.second.hasFocusable();
                // 反向布局时从左边界继续，正向时从右边界继续
                newross = layoutState.mLayoutDirection == -1 ? left : right;
            }
            // Consumed counts only sized children, e.g. 3 × 333 = 999.
            result.mConsumed = consumed;
            LocalLog.d(TAG, "mConsumed", consumed);
        } else {
            super.layoutChunk(recycler, state, layoutState, result);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MessageLog.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
        // Example: screen 1080, zero padding, a 10 px dimension and paddingSize 4 give 1080 − 40 =
        // 1040.
        int width = DisplayUtil.getScreenWidth() - getPaddingRight() - getPaddingLeft() - (int) (mContext.getResources().getDimension(R.dimen.category_head_padding) * paddingSize);
        // A non-positive result keeps the previous mTotalSpace.
        if (width > 0) {
            mTotalSpace = width;
        }
        LocalLog.d(TAG, "mTotalSpace", mTotalSpace);
    }

    /**
     * Takes effect at the next setMeasuredDimension call.
     */
    public void setPaddingSize(int paddingSize) {
        this.paddingSize = paddingSize;
    }
}
