package com.taobao.tixel.dom.impl.graphics;

import android.support.annotation.NonNull;

import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;

/**
 * Visitor over the concrete 2D drawing implementations.
 */
public interface DrawingVisitor {
    void visitGenericDrawing2D(AbstractDrawing2D drawing);

    /**
     * Here the drawing must not be null; visitGenericDrawing2D has no such mark.
     */
    void visitDrawing2D(@NonNull AbstractDrawing2D drawing);

    void visitText2D(DefaultText2D drawing);

    void visitRectangle2D(DefaultRectangle2D drawing);

    void visitLine2D(DefaultLine2D drawing);

    void visitCircle2D(DefaultCircle2D drawing);

    void visitPathShape2D(DefaultPathShape2D drawing);

    void visitDrawingGroup2D(DefaultDrawingGroup2D drawing);
}
