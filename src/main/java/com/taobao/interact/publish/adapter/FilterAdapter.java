/*
 * Shows filter choices in a RecyclerView, each row holding an image and a name from a FilterBean,
 * with one row's name drawn on a highlighted background. The caller picks the highlighted index
 * through setHighLight and receives taps through the listener given to setOnItemClickListener. A
 * tap does not move the highlight by itself, so a caller that wants the tapped row highlighted
 * must call setHighLight from its listener.
 */
package com.taobao.interact.publish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.interact.publish.R;
import com.taobao.interact.publish.bean.FilterBean;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * Index of the highlighted row; it starts at 0, so the first filter is highlighted until
     * setHighLight is called.
     */
    private int mPosition;
    /**
     * Kept by reference, so the caller's later edits to the list show after the next notify call.
     */
    private List<FilterBean> list;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public FilterAdapter(Context context, List<FilterBean> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setHighLight(int position) {
        mPosition = position;
        // Rebinds every row, because both the old and the new highlighted row must repaint their
        // backgrounds.
        notifyDataSetChanged();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = mInflater.inflate(R.layout.interact_publish_filter_item, viewGroup, false);
        return new FilterViewHolder(inflate);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row index, so they stay stable only while the list order does not change.
        return position;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder filterViewHolder, int i) {
        FilterBean filter = list.get(i);
        filterViewHolder.mTextViewName.setText(filter.getName());
        filterViewHolder.mImageViewFilter.setImageResource(filter.getImageResource());
        // Each bind sets one of the two backgrounds, so a recycled holder never keeps a stale
        // highlight.
        if (i == mPosition) {
            filterViewHolder.mTextViewName.setBackgroundColor(Color.parseColor("#e5d20000"));
        } else {
            filterViewHolder.mTextViewName.setBackgroundColor(Color.parseColor("#e5333333"));
        }

    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextViewName;
        public ImageView mImageViewFilter;

        public FilterViewHolder(final View itemView) {
            super(itemView);

            mTextViewName = (TextView) itemView.findViewById(R.id.filter_name);
            mImageViewFilter = (ImageView) itemView.findViewById(R.id.filter_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read at click time, so it follows the holder if it was
                        // rebound to another row. Taps made before a listener is set are ignored.
                        mOnItemClickListener.onItemClick(itemView, getPosition());
                    }
                }
            });


        }
    }
}
