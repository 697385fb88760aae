package com.taobao.taopai.scene.drawing;

/**
 * Visits the animations of a drawing; R is what a visit gives back.
 */
public interface AnimationVisitor<R> {

    R visit(Animation animation);
}
