/*
 * Gives the audio float component a presenter that starts nothing and declines every bubbling
 * event, so the float is driven only by direct calls on its view.
 */
package com.taobao.message.chat.component.audiofloat.presenter;

import com.taobao.message.chat.component.audiofloat.view.AudioFloatView;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

public class AudioFloatPresenter extends BaseReactPresenter<BaseState> {

    private AudioFloatView mFloatView;

    public AudioFloatPresenter(AudioFloatView floatView) {
        mFloatView = floatView;
    }

    @Override
    public void start() {

    }

    /**
     * Returns false for every event, whatever its type.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> eventInfo) {
        return false;
    }
}
