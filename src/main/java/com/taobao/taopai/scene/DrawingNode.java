/*
 * Scene node that carries a DrawingDocument and a size, and drives the document's animators from
 * the scene time.
 */
package com.taobao.taopai.scene;

import android.animation.ValueAnimator;

import com.taobao.taopai.scene.drawing.impl.DrawingDocument;

public class DrawingNode extends Node
{
    public DrawingDocument drawing;

    public float width;

    public float height;

    public DrawingNode() {
        super(NodeKind.DRAWING);
    }

    public void setDrawing(DrawingDocument drawing) {
        this.drawing = drawing;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Maps a time between in and out to a play time of 0 to 1000 ms for every animator; drawing
     * must be non-null and out must differ from in. Example: in 2, out 6 and time 3 give progress
     * 0.25 and 250 ms.
     */
    @Override
    public void setTime(float time) {
        super.setTime(time);

        if (!active || drawing.animators == null) {
            return;
        }

        // range: [ 0, 1 ]
        float progress = time - this.in;
        progress = progress / (this.out - this.in);
        final int frameTime = Math.round(progress * 1000);

        for (ValueAnimator animator : drawing.animators) {
            animator.setCurrentPlayTime(frameTime);
        }
    }
}
