/*
 * Holds the drawings together with the animators compiled for them; CanvasSceneRenderer fits the
 * width by height drawing space, 720 by 720 unless changed, into a node's box.
 */
package com.taobao.taopai.scene.drawing.impl;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.scene.drawing.Drawing;

public class DrawingDocument
{
    public int width = 720, height = 720;

    @NonNull
    public final Drawing[] drawings;

    @Nullable
    public final ValueAnimator[] animators;

    public DrawingDocument(@NonNull Drawing[] drawing, @Nullable ValueAnimator[] animators)
    {
        this.drawings = drawing;
        this.animators = animators;
    }
}
