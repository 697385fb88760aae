package com.taobao.taopai.stage;

import android.graphics.Canvas;

import com.taobao.taopai.scene.Scene2D;
import com.taobao.taopai.scene.impl.CanvasSceneRenderer;

/**
 * The stage element that shows the animated drawings of a 2D scene. The native element asks for
 * each frame through draw, which moves the scene to the frame time and paints it on the canvas.
 */
public class DrawingElement extends Element {
    private Scene2D scene;

    private final CanvasSceneRenderer renderer = new CanvasSceneRenderer();

    @Override
    long createHandle() {
        return nInitialize(this);
    }

    public void setScene(Scene2D scene) {
        this.scene = scene;
    }

    /**
     * Returns false when there is no scene to draw.
     */
    public boolean draw(Canvas canvas, float time) {
        Scene2D scene = this.scene;
        if (null == scene || null == scene.root) {
            return false;
        }
        scene.setTime(time);
        renderer.setCanvas(canvas);
        renderer.render(scene);
        return true;
    }

    private static native long nInitialize(DrawingElement thiz);
}
