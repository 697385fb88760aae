/*
 * Producer that holds child producers in list and that fastjson picks through the type name in
 * TYPE.
 */
package com.taobao.taopai.business.template.mlt;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONType;

@Keep
@JSONType(typeName = MLTPlaylistElement.TYPE)
public class MLTPlaylistElement extends MLTProducer {
    public static final String TYPE = "playlist";

    /**
     * Defaults to the shared empty array rather than null.
     */
    @NonNull
    public MLTProducer[] list = MLTProducer.EMPTY_ARRAY;

    @Override
    public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }
}
