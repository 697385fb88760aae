/*
 * Adapter for the grid of candidate videos in the picker. Each cell shows a thumbnail and a
 * duration label, and it is greyed out when its ratio type differs from the ratio type set by
 * setRatioType. The constructor works out a cell height once from the screen width. Each view
 * holder applies that height when it is created. Clicks are not handled here: they are passed by
 * position to VideoPickerActivity when that activity is the adapter's context.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.imgpicker.LocalImageLoader;
import com.taobao.taopai.business.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickerAdapterV2 extends RecyclerView.Adapter<VideoPickerAdapterV2.VideoInfoVideoHolder> {

    public final int ITEM_NUM_COLUMNS = 3; // item初始分为几列
    private List<VideoInfo> mDataSource = new ArrayList<VideoInfo>();

    private Context mContext;

    /**
     * Height in pixels of every cell, taken as a third of the screen width minus two gaps. For
     * example, a 1080 px screen with a 6 px gap gives (1080 - 12) / 3 = 356.
     */
    private int itemHeight;
    private int radius;
    private LocalImageLoader loader = LocalImageLoader.getInstance();

    public VideoPickerAdapterV2(Context context, List<VideoInfo> dataSource, int radius) {
        mContext = context;
        // The caller's list is stored as is, so whatever the caller later does to that list shows
        // up in getItemCount and binding.
        this.mDataSource = dataSource;
        this.radius = radius;

        Resources resources = mContext.getResources();
        int gap = resources.getDimensionPixelSize(R.dimen.taopai_video_picker_gap); // 间隙宽度
        resources.getDimensionPixelSize(R.dimen.taopai_video_picker_decor_size); // 两侧修饰的宽度，未参与计算
        int availableWidth = ScreenUtils.getScreenWidth(context)
                - gap * 2; // 屏幕宽度减去两个间隙

        itemHeight = availableWidth / 3;

    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public VideoInfo getVideoInfoByPosition(int position) {
        return mDataSource.get(position);
    }

    public void setRatioType(int type) {
        defaultRatioType = type;
    }

    /**
     * The value -1 turns greying off for every item. Any other value greys out each item whose
     * getRatioType() differs from it.
     */
    private int defaultRatioType = -1;

    @Override
    public void onBindViewHolder(final VideoInfoVideoHolder holder, int position) {
        final VideoInfo videoInfo = mDataSource.get(position);

        long millSeconds = videoInfo.getDuration();

        // Splits the duration into whole minutes and the seconds left over. For example, 125000 ms
        // gives minute 2 and second 5, which displays as " 2:05": %2d pads the minutes with a
        // space, and seconds below 10 get a leading zero.
        long minute = TimeUnit.MILLISECONDS.toMinutes(millSeconds);
        long second = TimeUnit.MILLISECONDS.toSeconds(millSeconds)
                - TimeUnit.MINUTES.toSeconds(minute);
        holder.tvTitle.setText(String.format("%2d", minute) + ":"
                + (second < 10 ? "0" + second : second));

        // The else branch sets null so that a recycled holder does not keep showing the previous
        // item's thumbnail.
        if (videoInfo.getThumbnails() != null) {
            holder.ivView.setImageBitmap(videoInfo.getThumbnails());
        } else {
            holder.ivView.setImageBitmap(null);
        }

        // checkClipSingle returns true, so the choose icon is hidden on every cell. The checked
        // and unchecked images below are still set on it.
        if (checkClipSingle()) {
            holder.TpVideoChooseView.setVisibility(View.GONE);
        } else {
            holder.TpVideoChooseView.setVisibility(View.VISIBLE);
        }

        if (videoInfo.checked) {
            holder.TpVideoChooseView.setImageResource(R.drawable.toapai_video_choose);
        } else {
            holder.TpVideoChooseView.setImageResource(R.drawable.toapai_video_normal);
        }

        // 比例与默认比例不符的会蒙灰处理
        if(videoInfo.getRatioType() != defaultRatioType && defaultRatioType != -1){
            holder.TpCoverView.setVisibility(View.VISIBLE);
        }else{
            holder.TpCoverView.setVisibility(View.GONE);
        }

        // getLayoutPosition is read when the click happens rather than captured at bind time, so
        // the index reflects the current layout. The click does nothing when the context is not a
        // VideoPickerActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof VideoPickerActivity) {
                    ((VideoPickerActivity) mContext).itemclicked(holder.getLayoutPosition());
                }
            }
        });
    }

    private boolean checkClipSingle() {
        return true;
    }

    @Override
    public VideoInfoVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.taopai_listitem_video_picker_video_new_thumbnails, parent,
                false);
        VideoInfoVideoHolder viewHolder = new VideoInfoVideoHolder(convertView);
        return viewHolder;
    }

    /**
     * Declared as an inner class so that it can read the adapter's itemHeight. The height is fixed
     * on the inflated view's layout params before the child views are looked up.
     */
    public class VideoInfoVideoHolder extends RecyclerView.ViewHolder {

        ImageView ivView;
        ImageView TpVideoChooseView;
        TextView tvTitle;
        View TpCoverView;
        View itemView;

        public VideoInfoVideoHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.height = itemHeight;
            itemView.setLayoutParams(params);

            ivView = itemView.findViewById(R.id.iv_thumbnail);
            tvTitle = itemView.findViewById(R.id.tv_video_name);
            TpVideoChooseView = itemView.findViewById(R.id.tp_video_choose_imageview);
            TpCoverView = itemView.findViewById(R.id.tp_video_cover_view);
        }


    }


}
