/*
 * Declares the floating audio-indicator component: IAudioFloat joins the display operations of
 * Interface (show, tip, mic, amplitude, state, gone) with IComponentized, and NAME identifies it.
 */
package com.taobao.message.chat.api.component.audiofloat;

import com.taobao.message.chat.component.audiofloat.view.AudioFloatState;
import com.taobao.message.container.common.component.IComponentized;

public class AudioFloatContract {
    public interface IAudioFloat extends Interface, IComponentized<Object> {
        public static final String NAME = "component.message.chat.audioFloat";
    }

    public interface Interface {
        void show();
        void showWithTip(String micSubTitleText);
        void mic();
        void updateAmplitude(int amplitude);
        void gone();
        void updateMicState(AudioFloatState micState);
    }

}
