/*
 * Registers voice-message recording as a preloaded container component and wires up its model,
 * view and presenter. Each of the three getters creates its part lazily and caches it, so every
 * call shares one instance of each. The presenter is built from the model and view getters.
 * componentWillMount hands the runtime identifier and launch parameters to the presenter, and the
 * two listener setters forward to it.
 */
package com.taobao.message.chat.component.audioinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.chat.api.component.audioinput.AudioRecordContract;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordModel;
import com.taobao.message.chat.component.audioinput.base.OnChatVoiceActionListener;
import com.taobao.message.ui.audioinput.model.AudioRecordModel;
import com.taobao.message.chat.component.audioinput.presenter.AudioRecordPresenter;
import com.taobao.message.chat.component.audioinput.view.AudioRecordView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;

@ExportComponent(name = AudioRecordComponent.NAME, register = true, preload = true)
public class AudioRecordComponent extends BaseComponent<Object, BaseState, AudioRecordView, AudioRecordPresenter, IAudioRecordModel> implements AudioRecordContract.IAudioInput {
    public static final String NAME = "component.message.chat.audioRecord";
    private static final String TAG = "AudioRecordComponent";
    private AudioRecordModel audioRecordModel;
    private AudioRecordPresenter audioRecordPresenter;
    private AudioRecordView audioRecordView;

    @Override
    public int getVersion() {
        return 0;
    }


    @Override
    public void componentWillMount(Object data) {
        super.componentWillMount(data);
        // Reads the field directly, so the presenter must already have been created through
        // getPresenterImpl before this line runs.
        audioRecordPresenter.setParams(getRuntimeContext().getIdentifier(),getRuntimeContext().getParam());
    }


    @Override
    public void setVoiceChangeListener(OnVoiceChangedListener listener) {
        getPresenterImpl().setVoiceChangeListener(listener);
    }

    @Override
    public void addChatVoiceActionListener(OnChatVoiceActionListener listener) {
        getPresenterImpl().addChatVoiceActionListener(listener);
    }



    @Override
    @Nullable
    protected IAudioRecordModel getModelImpl() {
        if (audioRecordModel==null){
            audioRecordModel=new AudioRecordModel();
        }
        return audioRecordModel;
    }

    @Override
    @Nullable
    protected AudioRecordPresenter getPresenterImpl() {
        if (audioRecordPresenter==null){
            // Building the presenter calls the model and view getters, so the first call here
            // creates all three parts.
            audioRecordPresenter=new AudioRecordPresenter(getModelImpl(),getViewImpl());
        }
        return audioRecordPresenter;
    }

    @Override
    @Nullable
    protected AudioRecordView getViewImpl() {
        if (audioRecordView==null){
            audioRecordView=new AudioRecordView();
        }
        return audioRecordView;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
