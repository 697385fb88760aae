/*
 * Marks JSON "audio-mix" filters; accept and newProperty both throw AbstractMethodError, so
 * visiting one, or calling setTrack while its property is null, fails.
 */
package com.taobao.taopai.business.template.mlt;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "audio-mix")
public class MLTAudioMixFilterElement extends MLTFilter {

    @Override
    public void accept(MLTFilterVisitor visitor) {
        throw new AbstractMethodError();
    }

    @Override
    protected MLTFilter.Property newProperty() {
        throw new AbstractMethodError();
    }
}
