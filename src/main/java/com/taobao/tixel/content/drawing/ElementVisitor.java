/*
 * Visitor over drawing content with one callback per element kind: circles, containers, text,
 * documents, lines and rectangles, so implementations branch by method.
 */
package com.taobao.tixel.content.drawing;

public interface ElementVisitor {
    void visitCircleElement(CircleElement element);
    void visitContainerElement(ContainerElement element);
    void visitTextElement(TextElement element);
    void visitDocumentElement(DrawingDocumentElement element);
    void visitLineElement(LineElement element);
    void visitRectangleElement(RectangleElement element);
}
