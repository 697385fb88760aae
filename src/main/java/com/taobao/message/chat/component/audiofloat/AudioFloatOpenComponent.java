/*
 * Exposes the chat voice-input float as a container component that is loaded ahead of use. It
 * creates one AudioFloatWidget and one presenter lazily, and each IAudioFloat call is passed
 * straight to that widget. The presenter gets the widget through getViewImpl, so both share one
 * view instance, and show and mic have the same effect.
 */
package com.taobao.message.chat.component.audiofloat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.chat.api.component.audiofloat.AudioFloatContract;
import com.taobao.message.chat.component.audiofloat.presenter.AudioFloatPresenter;
import com.taobao.message.chat.component.audiofloat.view.AudioFloatState;
import com.taobao.message.chat.component.audiofloat.view.AudioFloatView;
import com.taobao.message.chat.component.audiofloat.view.AudioFloatWidget;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.mvp.BaseState;

@ExportComponent(name = AudioFloatOpenComponent.NAME, preload = true)
public class AudioFloatOpenComponent extends BaseComponent<Object, BaseState, AudioFloatView, AudioFloatPresenter, Object> implements
        AudioFloatContract.IAudioFloat {
    public static final String NAME = "component.message.chat.audioFloat";
    private static final String TAG = "AudioFloatOpenComponent";
    private AudioFloatPresenter mAudioFloatPresenter;
    private AudioFloatWidget mAudioFloat;

    @Nullable
    @Override
    protected AudioFloatPresenter getPresenterImpl() {
        // Building the presenter through getViewImpl makes it wrap the same widget that every
        // method below draws on, whichever getter runs first.
        if (mAudioFloatPresenter == null){
            mAudioFloatPresenter = new AudioFloatPresenter(getViewImpl());
        }
        return mAudioFloatPresenter;
    }

    @Nullable
    @Override
    protected AudioFloatView getViewImpl() {
        // Created on first use and kept, so repeated calls all reach one widget and the state it
        // shows.
        if (mAudioFloat == null){
            mAudioFloat = new AudioFloatWidget();
        }
        return mAudioFloat;
    }

    @Nullable
    @Override
    protected Object getModelImpl() {
        // There is no model, so the model slot is null.
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void updateMicState(AudioFloatState state) {
        getViewImpl().updateMicState(state);
    }

    @Override
    public void show() {
        // Shows the float in its microphone state, the same call that mic makes.
        getViewImpl().mic();
    }

    @Override
    public void showWithTip(String tip) {
        getViewImpl().tip(tip);
    }

    @Override
    public void updateAmplitude(int amplitude) {
        getViewImpl().updateAmplitude(amplitude);
    }

    @Override
    public void gone() {
        getViewImpl().gone();
    }

    @Override
    public void mic() {
        getViewImpl().mic();
    }
}
