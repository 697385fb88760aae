/*
 * Presenter for the floating audio overlay that keeps the view it was given. It consumes no bubble
 * events and does no work on start, so overlay updates go directly from the component to the view.
 */
package com.taobao.message.ui.audiofloat.presenter;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.audiofloat.view.AudioFloatView;

public class AudioFloatPresenter extends BaseReactPresenter<BaseState> {

    private AudioFloatView mFloatView;

    public AudioFloatPresenter(AudioFloatView audioFloatView) {
        this.mFloatView = audioFloatView;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        // Returning false leaves every bubble event unhandled by this presenter.
        return false;
    }

    @Override
    public void start() {

    }
}
