/*
 * Builds the music library header in code. A frame holds a centred 18sp white title and a 26dp
 * close icon pinned right with a 20dp margin, padded 20dp above and 12dp below. Tapping the icon
 * calls onCloseBtnClick on the callback passed to the constructor. setLeftBackButton reuses the
 * same ImageView, swapping its image and moving it left at 22dp, so taps still reach that
 * callback. setTitle replaces the default library title.
 */
package com.taobao.taopai.business.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

public class MusicTitleView extends FrameLayout {
    private TextView mTitleView;
    private ImageView mBackButton;


    /**
     * Receives taps on the header's single image button.
     */
    public interface IViewCallback{
        void onCloseBtnClick();
    }

    public MusicTitleView(@NonNull Context context, IViewCallback viewCallback) {
        super(context);
        initView(viewCallback);
    }

    private void addTitleView() {
        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(18);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setText(getResources().getString(R.string.taopai_music_lib));
        LayoutParams songTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        songTvLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mTitleView, songTvLp);
    }

    private void addCloseButton(IViewCallback callBack) {
        mBackButton = new ImageView(getContext());
        mBackButton.setImageResource(R.drawable.tp_close);
        LayoutParams closeViewLp = new LayoutParams(ScreenUtils.dpToPx(getContext(), 26), ScreenUtils.dpToPx(getContext(), 26));
        closeViewLp.gravity = Gravity.RIGHT;
        closeViewLp.rightMargin = ScreenUtils.dpToPx(getContext(), 20);
        addView(mBackButton, closeViewLp);
        // The callback is captured here and called on every tap, whatever image the button shows
        // later.
        mBackButton.setOnClickListener((view)->{
            callBack.onCloseBtnClick();
        });
    }

    private void initView(IViewCallback viewCallback) {
        setPadding(0, ScreenUtils.dpToPx(getContext(), 20), 0, ScreenUtils.dpToPx(getContext(), 12));
        addTitleView();
        addCloseButton(viewCallback);
    }

    /**
     * Replaces the layout params entirely, so the right gravity and right margin from
     * addCloseButton no longer apply.
     */
    public void setLeftBackButton(int resId){
        LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(getContext(), 22), ScreenUtils.dpToPx(getContext(), 22));
        params.gravity = Gravity.LEFT;
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 20);
        mBackButton.setImageResource(resId);
        mBackButton.setLayoutParams(params);
    }

    public void setTitle(String title){
        mTitleView.setText(title);
    }
}
