/*
 * Shows a list of filter effects, each with a name and a preview bitmap in a circular image. The
 * effect whose type matches mSelectedType gets an orange border and the others a transparent one.
 * Taps go through one shared click listener, which finds the holder from the view tag. That
 * listener reports the position to the external listener, then makes the tapped effect's type the
 * selection. Each selection change or list replacement rebinds every item, which is how the border
 * moves.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.entities.FilterEffect;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.android.pissarro.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BottomFilterAdapter extends RecyclerView.Adapter<BottomFilterAdapter.FilterViewHolder> {
    /**
     * replace() swaps in the caller's list itself rather than a copy.
     */
    private List<FilterEffect> mFilterEffects = new ArrayList<>();

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts at NORMAL, so an effect of that type is highlighted before any tap.
     */
    private GPUImageFilterTools.FilterType mSelectedType = GPUImageFilterTools.FilterType.NORMAL;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BottomFilterAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public FilterEffect getItem(int index) {
        return mFilterEffects.get(index);
    }

    @Override
    public int getItemCount() {
        return mFilterEffects.size();
    }

    /**
     * Linear search by type that returns the first matching index. When nothing matches it returns
     * the list size, e.g. 3 for a three-item list without that type, so check the result against
     * getItemCount before using it as an index.
     */
    public int getPosition(GPUImageFilterTools.FilterType filterType) {
        int i = 0;
        for (FilterEffect filterEffect : mFilterEffects) {
            if (filterEffect.getType().equals(filterType)) {
                return i;
            }
            i++;
        }
        return i;
    }

    public void replace(List<FilterEffect> filterEffects) {
        mFilterEffects = filterEffects;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * A full rebind lets both the old and the new selection recolor their borders in
     * onBindViewHolder.
     */
    public void setSelected(GPUImageFilterTools.FilterType filterType) {
        mSelectedType = filterType;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, int position) {
        FilterEffect filterEffect = mFilterEffects.get(position);
        holder.mTextFilterName.setText(filterEffect.getName());
        holder.mImageView.setImageBitmap(filterEffect.getBitmap());
        if (filterEffect.getType().equals(mSelectedType)) {
            holder.mImageView.setBorderColor(mContext.getResources().getColor(R.color.pissarro_orange));
        } else {
            holder.mImageView.setBorderColor(mContext.getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * One listener instance is shared by all holders. It relies on each item view carrying its
     * holder as a tag, set in the FilterViewHolder constructor.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterViewHolder holder = (FilterViewHolder) v.getTag();
            int position = holder.getAdapterPosition();
            // A negative adapter position means the holder no longer maps to an item, so the tap
            // is ignored.
            if (position < 0) {
                return;
            }

            if (mOnItemClickListener != null) {
                // No AdapterView exists here, so null is passed as the parent and the position
                // also serves as the id.
                mOnItemClickListener.onItemClick(null, v, position, position);
            }

            FilterEffect filterEffect = getItem(position);
            // This runs after the external listener, so the tapped type becomes the selection even
            // if the listener selected another.
            setSelected(filterEffect.getType());
        }
    };

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.pissarro_bottom_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextFilterName;
        private CircleImageView mImageView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mTextFilterName = (TextView) itemView.findViewById(R.id.filter_name);
            mImageView = (CircleImageView) itemView.findViewById(R.id.filter_image);
            // The tag lets the shared mOnClickListener get from the clicked view back to this
            // holder.
            itemView.setTag(this);
            itemView.setOnClickListener(mOnClickListener);
        }
    }
}
