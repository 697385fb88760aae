/*
 * Exposes the floating voice-input overlay as a registered container component whose IAudioFloat
 * calls each forward to the view returned by getViewImpl. That view is a single AudioFloatWidget
 * created on first use and kept in mAudioFloat, so every call from this component, and the
 * presenter built around it, act on the same widget. No model is supplied, and both show and mic
 * bring up the microphone mask.
 */
package com.taobao.message.ui.audiofloat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.audiofloat.presenter.AudioFloatPresenter;
import com.taobao.message.ui.audiofloat.view.AudioFloatState;
import com.taobao.message.ui.audiofloat.view.AudioFloatView;
import com.taobao.message.ui.audiofloat.view.AudioFloatWidget;

@ExportComponent(name = AudioFloatOpenComponent.NAME, preload = true, register = true)
public class AudioFloatOpenComponent extends BaseComponent<BaseProps, BaseState, AudioFloatView, AudioFloatPresenter, Object> implements IAudioFloat{

    public static final String NAME = "component.message.chat.audioFloat";
    private static final String TAG = "AudioFloatOpenComponent";
    private AudioFloatWidget mAudioFloat;
    private AudioFloatPresenter mAudioFloatPresenter;

    @Override
    public void show() {
         // Identical to mic(): the microphone mask is shown and any visible tip is hidden.
         getViewImpl().mic();
    }

    @Override
    public void showWithTip(String tip) {
        getViewImpl().tip(tip);
    }

    @Override
    public void gone() {
        getViewImpl().gone();
    }

    @Override
    public void updateAmplitude(int amplitude) {
        getViewImpl().updateAmplitude(amplitude);
    }

    @Override
    public void updateMicState(AudioFloatState state) {
        getViewImpl().updateMicState(state);
    }

    @Override
    public void mic() {
        getViewImpl().mic();
    }

    @Nullable
    @Override
    protected AudioFloatView getViewImpl() {
        // Created lazily so the base component and the forwarding methods share one widget,
        // whichever of them asks first.
        if (null == mAudioFloat) {
            mAudioFloat = new AudioFloatWidget();
        }
        return mAudioFloat;
    }

    @Nullable
    @Override
    protected AudioFloatPresenter getPresenterImpl() {
        if (null == mAudioFloatPresenter) {
            // Going through getViewImpl, not the field, guarantees the presenter wraps the same
            // widget even when it is built before the view.
            mAudioFloatPresenter = new AudioFloatPresenter(getViewImpl());
        }
        return mAudioFloatPresenter;
    }

    @Nullable
    @Override
    protected Object getModelImpl() {
        // This overlay has no data layer, so no model is provided.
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
}
