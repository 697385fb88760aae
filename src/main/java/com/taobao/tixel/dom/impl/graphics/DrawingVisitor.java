/*
 * Visitor for the 2D drawing tree that dispatches on the concrete drawing class. visitDrawing2D
 * picks the per-type method, and each of those falls back by default to visitGenericDrawing2D,
 * which does nothing, so an implementation overrides only the kinds it cares about. Groups recurse
 * into their children through visitDrawing2D.
 */
package com.taobao.tixel.dom.impl.graphics;

import android.support.annotation.NonNull;

import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;

public interface DrawingVisitor {
    default void visitGenericDrawing2D(AbstractDrawing2D drawing) {
    }

    /**
     * The instanceof checks run in this order and stop at the first match, so a drawing that fits
     * several classes reaches only the earliest one; anything unmatched goes to
     * visitGenericDrawing2D.
     */
    default void visitDrawing2D(@NonNull AbstractDrawing2D drawing) {
        if (drawing instanceof DefaultText2D) {
            visitText2D((DefaultText2D) drawing);
        } else if (drawing instanceof DefaultRectangle2D) {
            visitRectangle2D((DefaultRectangle2D) drawing);
        } else if (drawing instanceof DefaultLine2D) {
            visitLine2D((DefaultLine2D) drawing);
        } else if (drawing instanceof DefaultCircle2D) {
            visitCircle2D((DefaultCircle2D) drawing);
        } else if (drawing instanceof DefaultPathShape2D) {
            visitPathShape2D((DefaultPathShape2D) drawing);
        } else if (drawing instanceof DefaultDrawingGroup2D) {
            visitDrawingGroup2D((DefaultDrawingGroup2D) drawing);
        } else {
            visitGenericDrawing2D(drawing);
        }
    }

    default void visitText2D(DefaultText2D drawing) {
        visitGenericDrawing2D(drawing);
    }

    default void visitRectangle2D(DefaultRectangle2D drawing) {
        visitGenericDrawing2D(drawing);
    }

    default void visitLine2D(DefaultLine2D drawing) {
        visitGenericDrawing2D(drawing);
    }

    default void visitCircle2D(DefaultCircle2D drawing) {
        visitGenericDrawing2D(drawing);
    }

    default void visitPathShape2D(DefaultPathShape2D drawing) {
        visitGenericDrawing2D(drawing);
    }

    /**
     * Visits the children in order.
     */
    default void visitDrawingGroup2D(DefaultDrawingGroup2D drawing) {
        // Children that are not AbstractDrawing2D are skipped; an override of this method that
        // does not call super stops descent into the group.
        for (com.taobao.tixel.dom.Node node : drawing.getChildNodes()) {
            if (node instanceof AbstractDrawing2D) {
                visitDrawing2D((AbstractDrawing2D) node);
            }
        }
    }
}
