/*
 * Transition subtype that fastjson selects through the type name in TYPE; it adds no fields to
 * MLTTransition.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@Keep
@JSONType(typeName = MLTOpenGLTransitionElement.TYPE)
public class MLTOpenGLTransitionElement extends MLTTransition {
    public static final String TYPE = "gl-transition";

}
