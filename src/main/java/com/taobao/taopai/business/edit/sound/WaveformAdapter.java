/*
 * Lays out a strip of waveform cells over a time range, one cell per itemValue units, with the
 * last cell trimmed to the remainder. setTotal and setItemValue change the range and rebind every
 * cell. The cell width is measured once from the first inflated layout, and getStartValue turns
 * the scroll position back into a time value.
 */
package com.taobao.taopai.business.edit.sound;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;

public class WaveformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int totalValue;// 时间范围
    private int itemValue = 1000;// item控件显示时间范围长度
    private int itemViewWidth = 0;// item view宽

    public WaveformAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Ceiling division: a total of 2500 with item 1000 gives 3 cells.
        if (0 >= totalValue || 0 >= itemValue) {
            return 0;
        }
        return (totalValue + itemValue - 1) / itemValue;
    }

    /** 起始值 */
    public int getStartValue(RecyclerView rv, LinearLayoutManager layout) {
        int position = layout.findFirstVisibleItemPosition();
        if (-1 == position) {
            return 0;
        }
        View firstView = layout.findViewByPosition(position);
        // Time at the left padding edge is the scrolled-off pixels of the first visible cell
        // scaled to time, plus the whole cells before it. Example: item 1000, width 200, padding
        // 0, and position 2 with left -50 give 250 + 2000 = 2250.
        return itemValue * (rv.getPaddingLeft() - firstView.getLeft()) / itemViewWidth + position * itemValue;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams lps = holder.itemView.getLayoutParams();
        int last = totalValue - position * itemValue;// 剩余时间值
        // Example: total 2500, item 1000, width 200; position 2 has 500 left, so its width is 100.
        if (last < itemValue) {// 末尾item填充剩余值
            lps.width = (itemViewWidth * last)/itemValue;
        } else {// 其他item
            lps.width = itemViewWidth;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_waveform, parent, false);
        // Measured once with unspecified specs, so the layout's natural width decides, and every
        // later cell reuses it.
        if(itemViewWidth == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            itemViewWidth = view.getMeasuredWidth();
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void setItemValue(int itemValue) {
        this.itemValue = itemValue;
        notifyDataSetChanged();
    }

    public void setTotal(int total) {
        this.totalValue = total;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, which matches setHasStableIds in the constructor.
        return position;
    }
}
