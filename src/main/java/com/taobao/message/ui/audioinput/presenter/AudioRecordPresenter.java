/*
 * Drives voice-message recording from touch actions on the record button and sends each finished
 * recording as an audio message. The view bubbles a voice_state_changed event, and handleEvent
 * passes its intArg0 to onChatVoiceAction. That method sets the button state, starts, stops or
 * cancels the recorder, and then tells the registered action listeners. start() must run first,
 * because it creates the recorder that onChatVoiceAction uses and installs the callbacks that
 * reset the button, forward to the outside listener and dispatch record-status bubble events.
 * setProps must also run before a recording finishes, because its conversation fields are what
 * onSendAudioMessage uses to address and send the message.
 */
package com.taobao.message.ui.audioinput.presenter;

import android.text.TextUtils;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.AudioParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.audioinput.base.IAudioRecordModel;
import com.taobao.message.ui.audioinput.base.IAudioRecordPresenter;
import com.taobao.message.ui.audioinput.base.IAudioRecordView;
import com.taobao.message.ui.audioinput.base.OnChatVoiceActionListener;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.IAudioRecorder;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;
import com.taobao.message.uikit.media.audio.impl.SystemRecorder;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Arrays;

public class AudioRecordPresenter extends BaseReactPresenter<BaseState> implements IAudioRecordPresenter {

    /**
     * This field is stored by the constructor but not read anywhere else in this class.
     */
    private IAudioRecordModel audioRecordModel;
    private IAudioRecordView audioRecordView;

    /**
     * Created in start(). Until then it is null, so any action routed through onChatVoiceAction
     * would fail on it.
     */
    private IAudioRecorder mChatAudioManager;
    /**
     * identifier and dataSource choose which DataSDKService instance sends the message. target,
     * entityType, cvsType and bizType build the ConversationIdentifier. All of them are filled by
     * setProps.
     */
    private String identifier;
    private Target target;
    private String entityType;
    private int cvsType;
    private int bizType;
    private String dataSource;
    /**
     * A single outside listener; setVoiceChangeListener replaces any earlier one, and each
     * recorder callback forwards to it only when it is non-null.
     */
    private OnVoiceChangedListener mVoiceChangeListener;
    /**
     * Listeners are kept in registration order and may hold duplicates; there is no way to remove
     * one.
     */
    private ArrayList<OnChatVoiceActionListener> mChatVoiceActionListeners = new ArrayList<>();

    public AudioRecordPresenter(IAudioRecordModel audioRecordModel, IAudioRecordView audioRecordView){
        this.audioRecordModel = audioRecordModel;
        this.audioRecordView = audioRecordView;
    }

    /**
     * Both ACTION_UP and ACTION_CANCEL leave the button UNAVAILABLE. It returns to NORMAL only
     * when a recorder callback sets it, such as onRecordFinish, onRecordTimeShort or
     * onRecordStartError.
     */
    public void onChatVoiceAction(int action) {
        switch (action) {
            case IAudioRecordView.ACTION_UP:
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE);
                mChatAudioManager.stop();
                break;
            case IAudioRecordView.ACTION_CANCEL:
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE);
                mChatAudioManager.cancel();
                break;
            // A move outside or inside the button only changes its look; the recording keeps going
            // until an up or cancel action arrives.
            case IAudioRecordView.ACTION_OUTSIDE_MOVE:
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.CANCEL);
                break;
            case IAudioRecordView.ACTION_INSIDE_MOVE:
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.RECORD);
                break;
            case IAudioRecordView.ACTION_DOWN:
                // If the recorder is not ready, a press changes nothing here, but the action
                // listeners below are still notified of ACTION_DOWN.
                if (mChatAudioManager.isReady()) {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                    mChatAudioManager.start();
                    TBS.Page.ctrlClicked(CT.Button,"ClickStartTakling");
                }
                break;
        }
        // Listeners run after the presenter has already updated the view and recorder, so they see
        // the action once it has taken effect. Unknown action codes reach them unchanged.
        if (mChatVoiceActionListeners != null && mChatVoiceActionListeners.size() > 0) {
            for (OnChatVoiceActionListener listener : mChatVoiceActionListeners) {
                listener.onChatVoiceAction(action);
            }
        }
    }

    @Override
    public void start() {
        // A new recorder is made on each call, so calling start() again drops the old recorder and
        // its callbacks.
        mChatAudioManager = new SystemRecorder("", "audio");
        mChatAudioManager.setOnVoiceChangedListener(new OnVoiceChangedListener() {

            @Override
            public void onRecordStartError() {
                // A failed start puts the button back to NORMAL so the user can press again.
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordStartError();
                }
                BubbleEvent<String> bubbleEvent = new BubbleEvent<>("EVENT_RECORD_START_ERROR");
                dispatch(bubbleEvent);
            }

            @Override
            public void onRecordFinish(AudioInfo recordInfo) {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordFinish(recordInfo);
                }
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                if (recordInfo != null) {
                    onSendAudioMessage(recordInfo);
                }
                BubbleEvent<String> bubbleEvent = new BubbleEvent<>("EVENT_RECORD_FINISH");
                dispatch(bubbleEvent);
            }

            @Override
            public void onRecordStartReady() {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordStartReady();
                }
                BubbleEvent<String> bubbleEvent = new BubbleEvent<>("EVENT_RECORD_START_READY");
                dispatch(bubbleEvent);
            }

            @Override
            public void onRecordTimeShort() {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordTimeShort();
                }
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                BubbleEvent<String> bubbleEvent = new BubbleEvent<>("EVENT_RECORD_TIME_SHORT");
                dispatch(bubbleEvent);
            }

            @Override
            public void onRecordTimeOut() {
                // This calls stop on the recorder; the button state is left for the callbacks that
                // reset it.
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordTimeOut();
                }
                mChatAudioManager.stop();
                BubbleEvent<String> bubbleEvent = new BubbleEvent<>("EVENT_RECORD_TIME_OUT");
                dispatch(bubbleEvent);
            }

            @Override
            public void onVoiceChanged(int soundLevel, long time) {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onVoiceChanged(soundLevel, time);
                }
            }
        });
    }

    /**
     * Maps the recording to an AudioParam: the file's absolute path, play time, the encode type's
     * MIME type, the recognized text, a flag that is true only when that text is non-empty, and
     * the sound wave. The message goes out as a one-element list with null for the remaining two
     * arguments, so this class does not observe whether the send succeeded.
     */
    private void onSendAudioMessage(AudioInfo recordInfo) {
        AudioParam audioParam = new AudioParam(recordInfo.localFile.getAbsolutePath(), recordInfo.playTime, recordInfo.encodeType.getMimeType(), recordInfo.audioText, !TextUtils.isEmpty(recordInfo.audioText), recordInfo.soundWave);
        Message message = MessageBuilder.createAudioMessage(audioParam, ConversationIdentifier.obtain(target, cvsType, bizType, entityType));
        GlobalContainer.getInstance().get(DataSDKService.class, identifier, dataSource).getMessageService()
                .sendMessage(Arrays.asList(message), null, null);
    }

    @Override
    public void setVoiceChangeListener(OnVoiceChangedListener voiceChangeListener) {
        mVoiceChangeListener = voiceChangeListener;
    }

    @Override
    public void addChatVoiceActionListener(OnChatVoiceActionListener chatVoiceActionListener) {
        mChatVoiceActionListeners.add(chatVoiceActionListener);
    }

    /**
     * The event is consumed, by returning true, only when its name matches
     * EVENT_VOICE_STATE_CHANGED. Null and all other events return false so they can be handled
     * elsewhere.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }
        if (TextUtils.equals(event.name, IAudioRecordView.EVENT_VOICE_STATE_CHANGED)) {
            onChatVoiceAction(event.intArg0);
            return true;
        }
        return false;
    }

    /**
     * The cast requires props to be a MessageFlowViewContract.Props; any other BaseProps type
     * throws ClassCastException. Identifier and data source are read through the base type, and
     * the rest through the cast.
     */
    public void setProps(BaseProps props) {
        MessageFlowViewContract.Props props1 = (MessageFlowViewContract.Props)props;
        this.target = props1.getTarget();
        this.identifier = props.getIdentify();
        this.dataSource = props.getDataSource();
        this.cvsType = props1.getCvsType();
        this.bizType = props1.getBizType();
        this.entityType = props1.getEntityType();
    }

}
