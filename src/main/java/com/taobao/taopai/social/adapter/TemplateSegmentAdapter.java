/*
 * Shows the recording guide entries as a strip of numbered thumbnail cells in a RecyclerView, one
 * cell per entry. setData supplies the entries, setRecorderSegmentMap supplies recorded segments
 * keyed by zero-based position, and setSelectedPosition marks one cell. Each of these setters
 * refreshes every row. Tapping a thumbnail reports that cell's adapter position to the
 * AdapterView.OnItemClickListener.
 */
package com.taobao.taopai.social.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.social.bean.TemplateSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateSegmentAdapter extends RecyclerView.Adapter<TemplateSegmentAdapter.SegmentViewHolder> {

    private Context mContext;
    /**
     * Defaults to 0, so the first cell is drawn as selected before any call to
     * setSelectedPosition.
     */
    private int mSelectedPosition;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private List<TaopaiParams.RecordingGuide> mSegments = new ArrayList<>();
    /**
     * Keys are zero-based cell positions; a position with no key shows an empty thumbnail.
     */
    private Map<Integer, TemplateSegment> mSegmentCompleteMap = new HashMap<>();

    @Override
    public int getItemCount() {
        return mSegments.size();
    }

    public TemplateSegmentAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<TaopaiParams.RecordingGuide> data) {
        // A null list keeps the previous entries but still refreshes; a non-null list is kept by
        // reference, not copied.
        if (data != null) {
            mSegments = data;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setRecorderSegmentMap(Map<Integer, TemplateSegment> map) {
        // The map must not be null, because onBindViewHolder calls containsKey on it for every
        // row.
        mSegmentCompleteMap = map;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Skips the full refresh when the same position is set again.
        if (mSelectedPosition != selectedPosition) {
            mSelectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    public class SegmentViewHolder extends RecyclerView.ViewHolder {
        private TextView mIndexView;
        private ImageView mImageView;

        public SegmentViewHolder(View itemView) {
            super(itemView);

            mIndexView = (TextView) itemView.findViewById(R.id.index);
            mImageView = (ImageView) itemView.findViewById(R.id.segment_image);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (mOnItemClickListener != null) {
                        // No AdapterView exists here, so the parent is null and the position
                        // doubles as the item id.
                        mOnItemClickListener.onItemClick(null, view, position, position);
                    }
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(SegmentViewHolder holder, int position) {
        // The label is one-based: position 0 shows "1".
        holder.mIndexView.setText(String.valueOf(position + 1));
        if (position == mSelectedPosition) {
            holder.mImageView.setBackground(mContext.getResources().getDrawable(R.drawable.taopai_social_segment_selected));
            holder.mIndexView.setSelected(true);
        } else {
            holder.mIndexView.setSelected(false);
            holder.mImageView.setBackground(mContext.getResources().getDrawable(R.drawable.taopai_social_segment_unselected));
        }

        if (mSegmentCompleteMap.containsKey(position)) {
            TemplateSegment complete = mSegmentCompleteMap.get(position);
            holder.mImageView.setImageBitmap(complete.thumbnail);
        } else {
            // Held views are recycled, so the bitmap is cleared here or a reused cell would keep
            // an earlier segment's thumbnail.
            holder.mImageView.setImageBitmap(null);
        }
    }

    @Override
    public SegmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.taopai_social_segment_item, parent, false);
        SegmentViewHolder holder = new SegmentViewHolder(view);
        return holder;
    }

}
