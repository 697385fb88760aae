/*
 * Runs voice-message recording for a chat. Touch actions arrive as a bubble event; they drive a
 * system recorder and the button state, and a finished recording is sent as an audio message.
 * start must run before any action event, because it creates the recorder that onChatVoiceAction
 * uses. Recorder callbacks are forwarded to one optional amplitude listener, reflected on the view
 * and dispatched again as named bubble events. setParams must run before a recording finishes,
 * because sending reads the identifier, data source and conversation code it stores.
 */
package com.taobao.message.chat.component.audioinput.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordModel;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordPresenter;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordView;
import com.taobao.message.chat.component.audioinput.base.OnChatVoiceActionListener;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.AudioParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.IAudioRecorder;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;
import com.taobao.message.uikit.media.audio.impl.SystemRecorder;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AudioRecordPresenter extends BaseReactPresenter<BaseState> implements IAudioRecordPresenter {

    private IAudioRecorder mChatAudioManager;
    /**
     * Listeners are kept in the order they were added and are never removed. A listener added
     * twice is called twice.
     */
    private ArrayList<OnChatVoiceActionListener> mChatVoiceActionListeners = new ArrayList();
    private OnVoiceChangedListener mVoiceChangeListener;
    private IAudioRecordModel audioRecordModel;
    private IAudioRecordView audioRecordView;

    private String convCode;
    private int bizType;
    private String identifier;
    private String dataSource;

    public AudioRecordPresenter(IAudioRecordModel audioRecordModel, IAudioRecordView audioRecordView ) {
        this.audioRecordModel = audioRecordModel;
        this.audioRecordView = audioRecordView;
    }

    @Override
    public void addChatVoiceActionListener(OnChatVoiceActionListener listener) {
        mChatVoiceActionListeners.add(listener);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }

        // Only the voice-state event is consumed; its intArg0 holds one of the IAudioRecordView
        // action codes.
        if (TextUtils.equals(event.name, IAudioRecordView.EVENT_VOICE_STATE_CHANGED)) {
            onChatVoiceAction(event.intArg0);
            return true;
        } else {
            return false;
        }
    }

    public void onChatVoiceAction(int action) {
        // Any value other than 0 to 4 changes no state, but it is still passed to the listeners.
        switch (action) {
            case 0:
                // Down starts recording only if the recorder reports it is ready; otherwise the
                // button falls back to NORMAL and nothing is recorded.
                if (mChatAudioManager.isReady()) {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.RECORD);
                    mChatAudioManager.start();
                    TBS.Page.ctrlClicked(CT.Button, "ClickStartTakling");
                } else {
                    audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                }
                break;
            case 1:
                // Up marks the button UNAVAILABLE and stops the recorder; the recorder callbacks
                // below are what set the button back to NORMAL.
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE);
                mChatAudioManager.stop();

                break;

            case 2:
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.UNAVAILABLE);
                // Cancel calls the recorder's cancel rather than stop, and leaves the button
                // UNAVAILABLE just as Up does.
                mChatAudioManager.cancel();
                break;

            case 3:
                // Moves only switch the button between CANCEL (outside) and RECORD (inside); the
                // recorder is not touched.
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.CANCEL);
                break;

            case 4:
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.RECORD);
                break;
        }

        // Listeners run after the button state changes, and they run for every action code,
        // including unknown ones.
        if (mChatVoiceActionListeners != null && mChatVoiceActionListeners.size() > 0) {
            for (OnChatVoiceActionListener chatVoiceActionListener : mChatVoiceActionListeners) {
                chatVoiceActionListener.onChatVoiceAction(action);
            }
        }
    }

    public void setParams(String identifier, Bundle extras) {
        this.identifier=identifier;
        // extras must not be null. Following Bundle's getters, bizType becomes 0 and convCode
        // becomes null when they are absent.
        this.dataSource= ChatConstants.getDataSourceType(extras);
        this.bizType=extras.getInt("bizType");
        this.convCode = extras.getString("conversation_code");
    }

    /**
     * 设置语音录制时振幅的方法
     */
    @Override
    public void setVoiceChangeListener(OnVoiceChangedListener listener) {
        mVoiceChangeListener = listener;
    }

    @Override
    public void start() {
        // Each call replaces the recorder with a new one, so the callbacks below attach only to
        // the latest instance.
        mChatAudioManager = new SystemRecorder("", "audio");
        mChatAudioManager.setOnVoiceChangedListener(new OnVoiceChangedListener() {
            @Override
            public void onVoiceChanged(int oneLevel, long time) {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onVoiceChanged(oneLevel, time);
                }
            }

            @Override
            public void onRecordStartReady() {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordStartReady();
                }
                BubbleEvent bubbleEvent = new BubbleEvent("event.message.record.startReady");

                dispatch(bubbleEvent);
            }

            @Override
            public void onRecordStartError() {
                // A failed start resets the button to NORMAL before the listener and the event are
                // notified.
                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordStartError();
                }
                BubbleEvent bubbleEvent = new BubbleEvent("event.message.record.startError");

                dispatch(bubbleEvent);
            }

            @Override
            public void onRecordFinish(AudioInfo recordInfo) {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordFinish(recordInfo);
                }

                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                // A null info still resets the button and dispatches the finish event, but nothing
                // is sent.
                if (recordInfo != null) {
                    onSendAudioMessage(recordInfo);
                }
                BubbleEvent bubbleEvent = new BubbleEvent("event.message.record.finish");

                dispatch(bubbleEvent);
            }

            @Override
            public void onRecordTimeShort() {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordTimeShort();
                }

                audioRecordView.setChatAudioBtnStatus(IAudioRecordView.ChatAudioStatusEnum.NORMAL);
                BubbleEvent bubbleEvent = new BubbleEvent("event.message.record.timeShort");

                dispatch(bubbleEvent);
            }

            @Override
            public void onRecordTimeOut() {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.onRecordTimeOut();
                }

                // A timeout stops the recorder here and leaves the button state unchanged.
                mChatAudioManager.stop();
                BubbleEvent bubbleEvent = new BubbleEvent("event.message.record.timeOut");

                dispatch(bubbleEvent);
            }
        });
    }

    private void onSendAudioMessage(final AudioInfo recordInfo) {
        // Finds the data SDK by the identifier and data source stored in setParams. If the SDK or
        // its message service is missing, the recording is dropped without any report.
        IDataSDKServiceFacade dataSDK = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, dataSource);
        if (dataSDK == null||dataSDK.getMessageService()==null) {
            return;
        }
        // The text flag is true only when audioText is neither null nor empty.
        final AudioParam audioParam
            = new AudioParam(recordInfo.localFile.getAbsolutePath(),
            recordInfo.playTime, recordInfo.encodeType.getMimeType(),
            recordInfo.audioText,
            !TextUtils.isEmpty(recordInfo.audioText), recordInfo.soundWave);
        final SendMessageModel message = SendMessageBuilder.createAudioMessage(audioParam, convCode);
        // Sends a one-element list with no extra options. Success is ignored; only an error is
        // acted on.
        dataSDK.getMessageService().sendMessages(Collections.singletonList(message), null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {

            }

            @Override
            public void onError(final String errCode, final String errorMsg, Object data) {
                // Reports the error on a background task: it serializes the audio parameters and
                // the message to JSON and tags the report with bizType.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(">>>>>>>>sendMsg>>>>> onSendAudioMessage", errCode + errorMsg);
                        HashMap map = new HashMap();
                        map.put("err", errCode + errorMsg);
                        map.put("audioParam", JSON.toJSONString(audioParam));
                        map.put("message", JSON.toJSONString(message));
                        MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, map, String.valueOf(bizType));
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
