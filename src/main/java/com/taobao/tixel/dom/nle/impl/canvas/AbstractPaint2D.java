package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.canvas.Paint2D;

import java.io.Serializable;

/**
 * Paint subclasses are chosen by the "type" key, as shapes and paths are.
 */
@JSONType(
    typeKey = AbstractPath.TYPE_KEY,
    seeAlso = {
        DefaultSolidColor.class,
        BackdropMosaic.class,
    })
public abstract class AbstractPaint2D implements Serializable, Paint2D {

    // Takes the "type" tag of the input without changing state.
    public final void setType(String type) {
    }
}
