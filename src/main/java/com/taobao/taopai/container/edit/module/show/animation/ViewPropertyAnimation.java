/*
 * An Animation that builds each frame's matrix and alpha from View-like properties such as pivot,
 * scale, rotation, translation and camera position. Subclasses set these in applyTransformation
 * and then call applyMatrix. initialize records the view size, which subclasses use to scale their
 * offsets.
 */
package com.taobao.taopai.container.edit.module.show.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewPropertyAnimation extends Animation {

    private final Camera camera = new Camera();
    protected int viewWidth = 0;
    protected int viewHeight = 0;

    protected float alpha = 1.0f;

    protected float pivotX = 0, pivotY = 0;

    protected float scaleX = 1, scaleY = 1;

    protected float rotationX = 0, rotationY = 0, rotationZ = 0;

    protected float translationX = 0, translationY = 0, translationZ = 0;

    /**
     * These defaults match Camera's own initial location of (0, 0, -8).
     */
    protected float cameraX = 0, cameraY = 0, cameraDistance = -8;

    // for alpha
    private float startAlpha = -1f, endAlpha = -1f;

    public ViewPropertyAnimation(long durationMillis) {
        setDuration(durationMillis);
    }

    protected void applyMatrix(Transformation t) {
        final Matrix matrix = t.getMatrix();
        final float width = viewWidth;
        final float height = viewHeight;

        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;

        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;

        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            // rotate through the camera, then move the rotation center to the pivot
            final Camera camera = this.camera;
            camera.save();

            // Camera.setLocation exists only from API level 12, so older devices keep the camera's
            // default position.
            if (Build.VERSION.SDK_INT >= 12) {
                camera.setLocation(cameraX, cameraY, cameraDistance);
            }
            final float translationZ = this.translationZ;
            if (translationZ != 0) {
                camera.translate(0, 0, translationZ);
            }
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            // The sign of rotationZ is flipped before it reaches the camera, so the turn runs
            // opposite to Camera.rotateZ's direction for the same value.
            camera.rotateZ(-rotationZ);

            camera.getMatrix(matrix);
            camera.restore();

            // The camera rotates around the origin; shifting by the pivot before and shifting back
            // after makes the rotation turn around (pivotX, pivotY) instead.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1 || scaleY != 1) {
            matrix.postScale(scaleX, scaleY);
            // postScale scales about the origin, and this shift equals -pivot * (scale - 1). For
            // width 100, pivotX 50 and scaleX 2 it moves the result by -50, which keeps the pivot
            // fixed.
            matrix.postTranslate(-(pivotX / width) * ((scaleX * width) - width), -(pivotY / height) * ((scaleY * height) - height));

        }

        // Translation is applied last, after rotation and scale, so it is in unscaled pixels.
        matrix.postTranslate(translationX, translationY);

        t.setAlpha(alpha);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (startAlpha >= 0 && endAlpha >= 0) {
            alpha = startAlpha + (endAlpha - startAlpha) * interpolatedTime;
        }

    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Stored so subclasses can express offsets in view sizes, as PopupAnimation does with
        // viewHeight.
        this.viewWidth = width;
        this.viewHeight = height;
    }

}
