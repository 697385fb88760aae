/*
 * Registers the audio recording component and builds, on first request, one model, one view and a
 * presenter wired to both. Props passed at mount and the voice-change and voice-action listeners
 * are all handed on to that presenter, which does the recording work. Every getter reuses its
 * cached instance, so the presenter, the base component and callers share the same three objects.
 */
package com.taobao.message.ui.audioinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.ui.audioinput.base.IAudioRecordModel;
import com.taobao.message.ui.audioinput.base.OnChatVoiceActionListener;
import com.taobao.message.ui.audioinput.model.AudioRecordModel;
import com.taobao.message.ui.audioinput.presenter.AudioRecordPresenter;
import com.taobao.message.ui.audioinput.view.AudioRecordView;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;

/**
 * Description : Component of record audio
 */
@ExportComponent(name = AudioRecordComponent.NAME, preload = true, register = true)
public class AudioRecordComponent extends BaseComponent<BaseProps, BaseState, AudioRecordView, AudioRecordPresenter, IAudioRecordModel> implements IAudioRecordComponent {

    public static final String NAME = "component.message.chat.audioRecord";
    private static final String TAG = "AudioRecordComponent";
    private AudioRecordView audioRecordView;
    private AudioRecordPresenter audioRecordPresenter;
    private AudioRecordModel audioRecordModel;

    @Override
    public void componentWillMount(BaseProps props) {
        // Base mount runs first, then the same props go to the presenter.
        super.componentWillMount(props);
        // Reads the field directly rather than through getPresenterImpl, so the presenter must
        // already exist when mount happens.
        audioRecordPresenter.setProps(props);
    }

    @Nullable
    @Override
    protected AudioRecordView getViewImpl() {
        if (null == audioRecordView) {
            audioRecordView = new AudioRecordView();
        }
        return audioRecordView;
    }

    @Nullable
    @Override
    protected AudioRecordPresenter getPresenterImpl() {
        if (null == audioRecordPresenter) {
            // Obtains model and view through their getters, so the presenter gets the same cached
            // instances the base component uses, created here if needed.
            audioRecordPresenter = new AudioRecordPresenter(getModelImpl(), getViewImpl());
        }
        return audioRecordPresenter;
    }

    @Nullable
    @Override
    protected IAudioRecordModel getModelImpl() {
        if (null == audioRecordModel) {
            audioRecordModel = new AudioRecordModel();
        }
        return audioRecordModel;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Version is fixed at 0 for this component.
        return 0;
    }

    @Override
    public void setVoiceChangeListener(OnVoiceChangedListener voiceChangeListener) {
        // Goes through getPresenterImpl so a listener can be set even before the presenter has
        // been created.
        getPresenterImpl().setVoiceChangeListener(voiceChangeListener);
    }

    @Override
    public void addChatVoiceActionListener(OnChatVoiceActionListener chatVoiceActionListener) {
        // Also uses the lazy getter; the presenter's add method receives each listener passed
        // here.
        getPresenterImpl().addChatVoiceActionListener(chatVoiceActionListener);
    }
}
