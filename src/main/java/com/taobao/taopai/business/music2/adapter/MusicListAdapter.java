/*
 * Shows a scrolling list of music tracks, each row with a cover, name, author, duration, like
 * icon, play/pause/loading state and an edit area shown only for the selected track. A row has
 * three tap targets. The row itself calls itemSelected and logs an audition. The like icon calls
 * onLikeClick. The choose button calls musicSelected and logs a selection, but only if the track
 * has a file path. As a TrackRecyclerViewHelper callback it also logs exposure for positions
 * handed to onTrack. The constructor's type picks which of the two tracking groups every log goes
 * to, and categoryName is sent with each log. Data arrives through updateMusics (replace),
 * addMusics (append) and removeMusic.
 */
package com.taobao.taopai.business.music2.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.share.imgpicker.utils.TimeUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.common.Options;
import com.taobao.taopai.common.TPAdapterInstance;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicInfoHolder> implements TrackRecyclerViewHelper.HelperCallback {
    /**
     * Only an exact match with TYPE_MUSIC uses SelectMusic tracking. TYPE_OTHER or any other value
     * routes to SelectOtherMusic.
     */
    public static int TYPE_MUSIC = 100;
    public static int TYPE_OTHER = 101;
    private List<MusicInfo> mMusicList = new ArrayList<>();

    private OnMusicSelectListener mSelectListener;

    private OnLikeClickListener mLikeListener;

    private Options mOptions;

    /**
     * Sent with every tracking call until setCategoryName replaces it.
     */
    private String categoryName = "推荐";

    private TaopaiParams params;

    private int type;


    /**
     * One Options instance, with a 256 image size and a drawable resource in mode, is shared by
     * every cover load in onBindViewHolder.
     */
    public MusicListAdapter(TaopaiParams params,int type) {
        this.mOptions = new Options();
        this.params = params;
        this.type = type;
        mOptions.imageSize = new Options.ImageSize(256);
        mOptions.mode = R.drawable.taopai_ic_ww_default_pic_left;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setOnLikeListener(OnLikeClickListener listener) {
        this.mLikeListener = listener;
    }

    @Override
    public int getItemCount() {
      return mMusicList !=null ? mMusicList.size() : 0;
    }

    public void setSelectedListener(OnMusicSelectListener itemSelectedListener) {
        this.mSelectListener = itemSelectedListener;
    }


    /**
     * A null or empty list returns early, so the current tracks stay on screen.
     */
    public void updateMusics(List<MusicInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (this.mMusicList != null) {
            this.mMusicList.clear();
            this.mMusicList.addAll(list);
            notifyDataSetChanged();
        }

    }

    public void addMusics(List<MusicInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (this.mMusicList != null) {
            // The old size is taken before appending, which makes it the position of the first new
            // row. For example, 20 tracks plus 10 new ones gives notifyItemRangeInserted(20, 10),
            // covering rows 20 to 29.
            int start = mMusicList.size();
            this.mMusicList.addAll(list);
            notifyItemRangeInserted(start,list.size());

        }
    }

    @Override
    public MusicInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tp_music_info, parent, false);

        return new MusicInfoHolder(view);
    }


    @Override
    public void onBindViewHolder(MusicInfoHolder holder, final int position) {
        final MusicInfo info = mMusicList.get(position);

        if (!TextUtils.isEmpty(info.logo)) {
            TPAdapterInstance.imageAdapter.setImage(info.logo, holder.musicCover, mOptions);
        }
        if (!TextUtils.isEmpty(info.name)) {
            holder.musicName.setText(info.name);
        }
        if (!TextUtils.isEmpty(info.author)) {
            holder.musicAnchor.setText(info.author);
        }
        // Integer division by 1000 drops the remainder before formatting. For example, 215900
        // becomes 215.
        holder.musicDuration.setText(TimeUtils.formatDuration(info.duration / 1000L));
        if (!info.selected) {
            holder.musicEditLayout.setVisibility(View.GONE);
        } else {
            holder.musicEditLayout.setVisibility(View.VISIBLE);
        }
        // 动态设置喜爱图片
        if (info.hasLike) {
            holder.musicLike.setImageResource(R.drawable.taopai_music_select_like);
        } else {
            holder.musicLike.setImageResource(R.drawable.taopai_music_select_no_like);
        }

        // State 0 shows the play icon, 1 shows the progress bar in place of the icon, and 2 shows
        // the pause icon. Any other value leaves both views as they were.
        if (info.state == 0) {
            holder.musicProgress.setVisibility(View.GONE);
            holder.musicPlay.setImageResource(R.drawable.taopai_music_select_play);
            holder.musicPlay.setVisibility(View.VISIBLE);
        } else if (info.state == 1) {
            holder.musicProgress.setVisibility(View.VISIBLE);
            holder.musicPlay.setVisibility(View.GONE);
        } else if (info.state == 2) {
            holder.musicProgress.setVisibility(View.GONE);
            holder.musicPlay.setImageResource(R.drawable.taopai_music_select_pause);
            holder.musicPlay.setVisibility(View.VISIBLE);
        }

        // The position and info passed on are those captured when this row was bound. The audition
        // is logged whether or not a listener is set.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.itemSelected(position,info);
                }
                if (type == TYPE_MUSIC){
                    TPUTUtil.SelectMusic.trackAuditions(info.musicId,categoryName,"",params);
                }else {
                    TPUTUtil.SelectOtherMusic.trackAuditions(info.musicId,categoryName,"",params);
                }
            }
        });

        holder.musicLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLikeListener != null) {
                    mLikeListener.onLikeClick(position,info);
                }

            }
        });

        // Nothing happens when filePath is empty or no listener is set. Selection tracking is
        // logged only after musicSelected has been called.
        holder.viewSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(info.filePath)) {
                    if (mSelectListener != null) {
                        mSelectListener.musicSelected(position,info);
                        if (type == TYPE_MUSIC){
                            TPUTUtil.SelectMusic.trackMusicSelected(info.musicId,categoryName,"",params);
                        }else {
                            TPUTUtil.SelectOtherMusic.trackMusicSelected(info.musicId,categoryName,"",params);
                        }
                    }
                }

            }
        });


    }

    /**
     * Returns null for positions at or past the end. A negative position still reaches list.get.
     */
    public MusicInfo getItem(int position) {
        if (position >= mMusicList.size()) {
            return null;
        } else {
            return mMusicList.get(position);
        }

    }


    public static class MusicInfoHolder extends RecyclerView.ViewHolder {

        private ImageView musicCover;

        private ImageView musicPlay;

        private ProgressBar musicProgress;

        private TextView musicName;

        private TextView musicAnchor;

        private TextView musicDuration;

        private ImageView musicLike;

        private LinearLayout musicEditLayout;

        private View viewSelect;

        private View view;

        public MusicInfoHolder(View view) {
            super(view);
            this.view = view;
            musicCover = view.findViewById(R.id.music_cover);
            musicPlay = view.findViewById(R.id.music_play);
            musicProgress = view.findViewById(R.id.music_progressbar);
            musicName = view.findViewById(R.id.music_name);
            musicAnchor = view.findViewById(R.id.music_anchor);
            musicDuration = view.findViewById(R.id.music_duration);
            musicLike = view.findViewById(R.id.music_like);
            musicEditLayout = view.findViewById(R.id.music_edit_layout);
            viewSelect = view.findViewById(R.id.music_choose_btn);
        }
    }

    @Override
    public int getDataSize() {
        return getItemCount();
    }

    /**
     * The position is range-checked, so out-of-range positions log nothing.
     */
    @Override
    public void onTrack(int position) {
        if (position >= 0 && position < mMusicList.size()) {
            MusicInfo info = mMusicList.get(position);
            if (type == TYPE_MUSIC){
                TPUTUtil.SelectMusic.trackMusicExposure(info.musicId,categoryName,"",params);
            }else {
                TPUTUtil.SelectOtherMusic.trackMusicExposure(info.musicId,categoryName,"",params);
            }
        }

    }

    /**
     * contains and indexOf both match by equals, and remove(Object) drops the first match, which
     * is the same element indexOf found. The index is read before removing so notifyItemRemoved
     * receives the row's old position.
     */
    public void removeMusic(MusicInfo info){
        if (mMusicList.contains(info)){
            int idx = mMusicList.indexOf(info);
           mMusicList.remove(info);
           notifyItemRemoved(idx);
        }
    }
}
