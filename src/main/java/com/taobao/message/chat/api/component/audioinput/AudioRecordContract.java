/*
 * Declares the voice-recording input component: IAudioInput pairs the listener setters of
 * Interface with IComponentized, identified by NAME, and Event lists the event-name strings tied
 * to recording progress.
 */
package com.taobao.message.chat.api.component.audioinput;

import com.taobao.message.chat.component.audioinput.base.OnChatVoiceActionListener;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.uikit.media.audio.OnVoiceChangedListener;

public class AudioRecordContract {
    public interface IAudioInput extends Interface, IComponentized<Object> {
        public static final String NAME = "component.message.chat.audioRecord";
    }

    public interface Interface {
        void setVoiceChangeListener(OnVoiceChangedListener listener);
        void addChatVoiceActionListener(OnChatVoiceActionListener listener);
    }

    /**
     * EVENT_VOICE_STATE_CHANGED lacks the event.message.record prefix that the other five
     * constants share, so code filtering events by that prefix would not match it.
     */
    public static class Event {
        public static final String EVENT_VOICE_STATE_CHANGED = "voice_state_changed";
        public static final String EVENT_RECORD_TIME_SHORT = "event.message.record.timeShort";
        public static final String EVENT_RECORD_START_ERROR = "event.message.record.startError";
        public static final String EVENT_RECORD_START_READY = "event.message.record.startReady";
        public static final String EVENT_RECORD_FINISH = "event.message.record.finish";
        public static final String EVENT_RECORD_TIME_OUT = "event.message.record.timeOut";
    }


}
