/*
 * Renders one row of the music list by inflating the row layout inside this frame. bindData fills
 * the cover, tag icon, name, author, duration and like icon from a MusicInfo, and sets the play,
 * loading or pause indicator from the item's state. It also shows the use button or animates it
 * away. Clicks on the row, the like icon and the use button go to the listeners given at
 * construction, along with the position and item from the latest bind.
 */
package com.taobao.taopai.business.music.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.preview.view.roundedimageview.RoundedImageView;
import com.taobao.taopai.business.music.OnLikeClickListener;
import com.taobao.taopai.business.music.OnMusicSelectListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.share.imgpicker.utils.TimeUtils;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.request.musicreport.MusicReportHelper;

import java.util.List;

class MusicItemView extends FrameLayout {

    /**
     * Cover used when an item has no logo URL.
     */
    private static final String DEFAULT_COVER = "https://cdn.example/tfs/default-music-cover" +
            "-165-165.png";
    private ImageView mTagIconIv;
    /**
     * Set by showTag so that hideUsingButton can restore the tag icon once the use button is gone.
     */
    private boolean mHasTagIcon;
    private View view;
    private RoundedImageView musicCover;
    private ImageView musicPlay;
    private ProgressBar musicProgress;
    private TextView musicName;
    private TextView musicAnchor;
    private TextView musicDuration;
    private ImageView musicLike;
    private View viewSelect;
    private OnMusicSelectListener mSelectListener;
    private OnLikeClickListener mLikeListener;
    private MusicItemAnimHelper mItemViewAnimHelper;


    public MusicItemView(@NonNull Context context,
                         OnMusicSelectListener selectListener, OnLikeClickListener likeListener) {
        super(context);
        this.mSelectListener = selectListener;
        this.mLikeListener = likeListener;
        addView(context);
        initView();

    }

    private void addView(@NonNull Context context) {
        // Inflated with no parent, so the margins below are the only layout params the row gets:
        // 15 dp on each side and 16 dp on top.
        view = LayoutInflater.from(context).inflate(R.layout.tp_new_music_info, null, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin =  ScreenUtils.dpToPx(getContext(), 15.0F);
        params.topMargin = ScreenUtils.dpToPx(getContext(), 16.0F);
        addView(view, params);
    }

    private void checkShowUseButton(MusicInfo musicInfo) {

        // The use button appears only for a downloaded item (non-empty filePath) that is selected,
        // and it replaces the tag icon while shown.
        if (!TextUtils.isEmpty(musicInfo.filePath)) {
            if (musicInfo.selected ) {
                viewSelect.setVisibility(VISIBLE);
                mTagIconIv.setVisibility(GONE);
                mItemViewAnimHelper.showUseButton();
            } else {
                // A deselected item that has a file animates the button out first, and only then
                // restores the tag icon.
                mItemViewAnimHelper.hideUseButton(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideUsingButton();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            // Without a local file the button hides at once, with no animation.
            hideUsingButton();
        }
    }

    private String getCoverUrl(String logo) {
        return TextUtils.isEmpty(logo) ? DEFAULT_COVER : logo;
    }

    private String getValidTagUrl(List<String> iconList) {
        // Returns the first non-empty URL, or an empty string when every entry is empty.
        for (String icon : iconList) {
            if (!TextUtils.isEmpty(icon)) {
                return icon;
            }
        }
        return "";
    }

    private void hideUsingButton() {
        mTagIconIv.setVisibility(mHasTagIcon ? VISIBLE : GONE);
        viewSelect.setVisibility(GONE);
    }

    private void initView() {

        musicCover = (RoundedImageView) view.findViewById(R.id.music_cover);
        musicPlay = (ImageView) view.findViewById(R.id.music_play);
        musicProgress = (ProgressBar) view.findViewById(R.id.music_progressbar);
        musicName = (TextView) view.findViewById(R.id.music_name);
        musicAnchor = (TextView) view.findViewById(R.id.music_anchor);
        musicDuration = (TextView) view.findViewById(R.id.music_duration);
        musicLike = (ImageView) view.findViewById(R.id.music_like);
        viewSelect = view.findViewById(R.id.music_choose_btn);
        mTagIconIv = (ImageView) view.findViewById(R.id.music_icon);

        RoundedImageView musicCoverMask = (RoundedImageView) view.findViewById(R.id.music_cover_mask);
        musicCover.setCornerRadius(ScreenUtils.dpToPx(getContext(), 8.0F));
        musicCoverMask.setCornerRadius(ScreenUtils.dpToPx(getContext(), 8.0F));


        // The use button gets a pressed-state background with a 15 dp radius in the orange
        // gradient start colour.
        int radius = ScreenUtils.dpToPx(getContext(), 15.0F);
        int color = getResources().getColor(R.color.taopai_orange_gradient_start);
        viewSelect.setBackgroundDrawable(DrawableBgUtils.createPressedStateDrawable
                (radius, color));

        View musicEditLy = view.findViewById(R.id.music_edit_layout);
        View musicTextContainer = view.findViewById(R.id.music_text_container);
        mItemViewAnimHelper = new MusicItemAnimHelper(getContext(), musicEditLy, musicTextContainer);
    }

    private void setListener(final int position, final MusicInfo musicInfo) {

        // Listeners are replaced on every bind, so a recycled view always reports the position and
        // item it was last bound to.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.itemClicked(position, musicInfo);
                }
                MusicReportHelper.reportUnLove(musicInfo);
            }
        });

        musicLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLikeListener != null) {
                    mLikeListener.onLikeClick(position, musicInfo);
                }
            }
        });

        viewSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有文件就不往下执行了
                if (TextUtils.isEmpty(musicInfo.filePath)) {
                    return;
                }

                if (mSelectListener != null) {
                    mSelectListener.musicSelected(position, musicInfo);
                    //上报
                    MusicReportHelper.reportLove(musicInfo);
                }
            }


        });
    }

    private void setPlayButtonState(MusicInfo musicInfo) {
        // A state other than 0, 1 or 2 leaves both views as the previous bind left them.
        final int state = musicInfo.state;

        // 0: idle, 1: loading, 2: playing
        if (state == 0) {
            musicProgress.setVisibility(View.GONE);
            musicPlay.setImageResource(R.drawable.taopai_music_select_play);
            musicPlay.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            musicProgress.setVisibility(View.VISIBLE);
            musicPlay.setVisibility(View.GONE);
        } else if (state == 2) {
            musicProgress.setVisibility(View.GONE);
            musicPlay.setImageResource(R.drawable.taopai_music_select_pause);
            musicPlay.setVisibility(View.VISIBLE);
        }
    }

    private void showMusicInfo(MusicInfo musicInfo) {
        musicName.setText(!TextUtils.isEmpty(musicInfo.name) ? musicInfo.name : "");
        musicAnchor.setText(!TextUtils.isEmpty(musicInfo.author) ? musicInfo.author : "");
        // Integer division drops the remainder before formatting; e.g. a duration of 185400
        // becomes 185.
        musicDuration.setText(TimeUtils.formatDuration(musicInfo.duration / 1000L));
        musicLike.setImageResource(musicInfo.hasLike ? R.drawable.music_collect : R.drawable.music_cancel_collect);
    }

    private void showTag(MusicInfo musicInfo) {
        // A null or empty list means no tag; a non-empty list whose entries are all empty still
        // loads an empty URL.
        mHasTagIcon = musicInfo.iconList != null && !musicInfo.iconList.isEmpty();
        if (mHasTagIcon) {
            mTagIconIv.setVisibility(View.VISIBLE);
            ImageSupport.loadImage(mTagIconIv, getValidTagUrl(musicInfo.iconList));
        } else {
            mTagIconIv.setVisibility(GONE);
        }
    }

    /**
     * showTag runs before checkShowUseButton because hiding the use button reads mHasTagIcon,
     * which showTag sets for this item.
     */
    void bindData(int position, MusicInfo musicInfo) {
        ImageSupport.loadImage(musicCover, getCoverUrl(musicInfo.logo));
        showTag(musicInfo);
        checkShowUseButton(musicInfo);
        showMusicInfo(musicInfo);
        setPlayButtonState(musicInfo);
        setListener(position, musicInfo);
    }
}
