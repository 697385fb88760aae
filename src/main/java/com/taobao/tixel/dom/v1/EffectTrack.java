package com.taobao.tixel.dom.v1;

/**
 * A timed video effect given by its effect id.
 */
public interface EffectTrack extends Track {

    int getEffect();

    void setEffect(int effect);
}
