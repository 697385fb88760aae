/*
 * Adapter for the strip of already picked videos, showing each one's thumbnail, duration and a
 * delete button. It implements ItemTouchHelperInterface so that drag moves can reach it. Moves and
 * deletes do not change the list here. They are passed by position to VideoPickerActivity when
 * that activity is the context. That activity is therefore the one that must change the shared
 * list and notify this adapter.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.imgpicker.LocalImageLoader;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickeredAdapter extends RecyclerView.Adapter<VideoPickeredAdapter.VideoPickeredViewHolder>
        implements ItemTouchHelperInterface {
    /**
     * Holds the caller's list itself, not a copy, so changes made by the activity are what the
     * next bind reads.
     */
    private List<VideoInfo> mDataSource;
    private Context mContext;
    private LocalImageLoader loader = LocalImageLoader.getInstance();

    public VideoPickeredAdapter(Context context, List<VideoInfo> dataSource) {
        mDataSource = dataSource;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class VideoPickeredViewHolder extends RecyclerView.ViewHolder {

        TpRoundPathImageView mCoverImageView;
        ImageView mDeleteImageView;
        TextView mTimeLengthTextView;

        public VideoPickeredViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = itemView.findViewById(R.id.iv_thumbnail);
            mDeleteImageView = itemView.findViewById(R.id.tp_video_choose_imageview);
            mTimeLengthTextView = itemView.findViewById(R.id.tv_video_name);
        }


    }

    /**
     * Called during a drag with adapter positions. The move is ignored when the context is not a
     * VideoPickerActivity.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (mContext instanceof VideoPickerActivity) {
            ((VideoPickerActivity) mContext).moved(fromPosition, toPosition);
        }
    }

    @Override
    public void onBindViewHolder(final VideoPickeredViewHolder holder, int position) {
        final VideoInfo videoInfo = mDataSource.get(position);

        long millSeconds = videoInfo.getDuration();

        // Formats the duration in the same way as the grid adapter. For example, 61000 ms gives
        // minute 1 and second 1, which displays as " 1:01".
        long minute = TimeUnit.MILLISECONDS.toMinutes(millSeconds);
        long second = TimeUnit.MILLISECONDS.toSeconds(millSeconds)
                - TimeUnit.MINUTES.toSeconds(minute);
        holder.mTimeLengthTextView.setText(String.format("%2d", minute) + ":"
                + (second < 10 ? "0" + second : second));
        if (videoInfo.getThumbnails() != null){
            holder.mCoverImageView.setImageBitmap(videoInfo.getThumbnails());
        }

        // A new listener is attached on every bind. getLayoutPosition at click time gives the
        // holder's current place, which can differ from the bound position after drags.
        holder.mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof VideoPickerActivity) {
                    ((VideoPickerActivity) mContext).delete(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public VideoPickeredViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.taopai_listitem_video_picker_video_picked_thumbnails, parent,
                false);
        VideoPickeredViewHolder viewHolder = new VideoPickeredViewHolder(convertView);
        return viewHolder;
    }


}
