/*
 * Abstract view for the image preview screen, built on BaseReactView with BaseState.
 * Implementations receive the ImageItem list, the current index and count, and a refresh signal,
 * handle single-touch and back events, and return their Activity.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import android.app.Activity;

import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.List;

/**
 * 图片预览界面
 */
public abstract class AbImageDetailView extends BaseReactView<BaseState> {

    public abstract void setCount(int curPos);

    public abstract void setData(List<ImageItem> list);

    public abstract void setIndex(int index);

    public abstract void notifyDataSetChanged();

    public abstract Activity getActivity();

    public abstract void onSingleTouch();

    public abstract void onBackPressed();

    /**
     * Lets video pages report media controller visibility and playback state, toggle the
     * controller, and give the local video path.
     */
    public interface IVideoPageView {
        void showMediaController();

        void hideMediaController();

        boolean IsShowingMediaController();

        boolean isPlaying();

        void setMediaControllerEnabled(boolean enabled);

        String getVideoLocalPath();
    }
}
