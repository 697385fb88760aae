/*
 * Abstract floating view of audio input over a plain BaseState, which subclasses use to hide, show
 * a tip or the microphone, and follow amplitude.
 */
package com.taobao.message.chat.component.audiofloat.view;

import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

public abstract class AudioFloatView extends BaseReactView<BaseState>{

    abstract public void gone();

    abstract public void tip(String tip);

    abstract public void mic();

    abstract public void updateAmplitude(int amplitude);

    abstract public void updateMicState(AudioFloatState state);
}
