/*
 * Visitor over filter elements, with one visit overload per known filter class and visitUnknown
 * taking any other MLTFilter.
 */
package com.taobao.taopai.business.template.mlt;

public interface MLTFilterVisitor {
    void visit(MLTAnimationFilterElement filter);

    void visit(MLTGLFaceFilterElement filter);

    void visit(MLTGLTableFilterElement filter);

    void visit(MLTAudioMixFilterElement filter);

    void visit(MLTOpenGLFilterElement filter);

    void visitUnknown(MLTFilter<?> filter);
}
