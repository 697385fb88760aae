package com.taobao.tixel.dom.nle.impl.canvas;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Paints with a mosaic of what lies behind the shape, tagged "backdropMosaic".
 */
@JSONType(typeName = BackdropMosaic.TYPE_NAME, serialzeFeatures = SerializerFeature.WriteClassName)
public class BackdropMosaic extends AbstractPaint2D {
    static final String TYPE_NAME = "backdropMosaic";
}
