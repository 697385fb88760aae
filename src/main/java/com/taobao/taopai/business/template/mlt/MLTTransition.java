/*
 * Base transition with an in/out window; seeAlso registers its two subclasses for fastjson type
 * lookup.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@Keep
@JSONType(seeAlso = {MLTOpenGLTransitionElement.class, MLTAudioMixTransitionElement.class})
public class MLTTransition {
    public static final MLTTransition[] EMPTY_ARRAY = new MLTTransition[0];

    // The infinite defaults leave an unset window open on both ends.
    public float in = Float.NEGATIVE_INFINITY;

    public float out = Float.POSITIVE_INFINITY;

    @Keep
    public static class Property {
        public int a_track;

        public int b_track;
    }

}
