/*
 * Abstract base for 2D paths that fastjson reads polymorphically through the "type" key, with
 * TimedPointPath2D as the registered subtype.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.canvas.Path2D;

import java.io.Serializable;

@JSONType(
    typeKey = AbstractPath.TYPE_KEY,
    seeAlso = {
        TimedPointPath2D.class,
    })
public abstract class AbstractPath implements Serializable, Path2D {
    protected static final String TYPE_KEY = "type";

    @Override
    public <T> T getObjectProperty(int property) {
        return null;
    }

    // Ignores its argument, so an incoming "type" property is consumed without changing state.
    public final void setType(String type) {
    }
}
