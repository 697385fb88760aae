package com.taobao.taopai.scene.drawing;

/**
 * Visits each kind of drawing element; R is what a visit gives back.
 */
public interface DrawingVisitor<R> {

    R visit(LineElement drawing);

    R visit(RectangleElement drawing);

    R visit(TextElement drawing);

    R visit(CircleElement clip);

    R visit(ContainerElement container);
}
