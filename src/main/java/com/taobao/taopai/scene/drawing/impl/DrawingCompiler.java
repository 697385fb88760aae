/*
 * Turns drawings into a DrawingDocument by visiting each one and converting every animation
 * attached to it into a one-second linear ObjectAnimator aimed at that drawing. A drawing's parent
 * is visited the same way, and containers compile their own animations before their children.
 * compile clears the collected list, runs the visits, then copies the list into the array stored
 * in the document.
 */
package com.taobao.taopai.scene.drawing.impl;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.taobao.taopai.scene.drawing.Animation;
import com.taobao.taopai.scene.drawing.CircleElement;
import com.taobao.taopai.scene.drawing.ContainerElement;
import com.taobao.taopai.scene.drawing.Drawing;
import com.taobao.taopai.scene.drawing.LineElement;
import com.taobao.taopai.scene.drawing.RectangleElement;
import com.taobao.taopai.scene.drawing.TextElement;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DrawingCompiler extends AbstractVisitor<Void, ValueAnimator>
{
    /**
     * Shared by all visits of one compile call and cleared at its start, so animators from an
     * earlier call never reach a later document.
     */
    private final ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();

    public DrawingDocument compile(Drawing[] drawings)
    throws IllegalArgumentException
    {
        animators.clear();

        for ( Drawing drawing : drawings ) {
            drawing.accept(this);
        }

        ValueAnimator[] aniArray = animators.toArray(new ValueAnimator[0]);

        return new DrawingDocument(drawings, aniArray );
    }

    private void compileDrawing(Drawing drawing)
    {
        if ( drawing.animations != null ) {
            for ( Animation animation : drawing.animations ) {
                ValueAnimator animator = animation.accept(this);
                // The animator updates the property named by the animation key on this drawing.
                animator.setTarget(drawing);
                animators.add(animator);
            }
        }

        // Parent animations are compiled as well, so a parent shared by several drawings has its
        // animators added once for each of them.
        if ( drawing.parent != null ) {
            drawing.parent.accept(this);
        }
    }

    @Override
    public Void visit(ContainerElement container)
    {
        compileDrawing(container);
        super.visit(container);
        return null;
    }

    @Override
    public Void visit(LineElement drawing)
    {
        compileDrawing(drawing);
        return null;
    }

    @Override
    public Void visit(RectangleElement drawing)
    {
        compileDrawing(drawing);
        return null;
    }

    @Override
    public Void visit(TextElement drawing)
    {
        compileDrawing(drawing);
        return null;
    }

    @Override
    public Void visit(CircleElement drawing)
    {
        compileDrawing(drawing);
        return null;
    }

    static PropertyValuesHolder toPropertyValuesHolder(Animation animation)
    {
        float[] t = animation.time;
        float[] v = animation.value;
        // An empty time array throws here, and value must hold at least as many entries as time.
        final float lastT = t[t.length - 1];
        // append a keyframe at 1 holding the last value if the track ends early
        final int pad = lastT != 1 ? 1 : 0;
        int i = 0;
        Keyframe[] keyframes = new Keyframe[t.length + pad];
        // Example: time {0, 0.5} with value {10, 20} gives keyframes (0,10) and (0.5,20) plus a
        // padded (1,20), so the last value holds for the second half.
        for ( ; i < t.length; ++i ) {
            keyframes[i] = Keyframe.ofFloat(t[i],v[i]);
        }
        if ( pad != 0 ) {
            keyframes[t.length] = Keyframe.ofFloat(1, v[t.length - 1]);
        }
        return PropertyValuesHolder.ofKeyframe(animation.key, keyframes);
    }

    @Override
    public ValueAnimator visit(Animation animation)
    {
        PropertyValuesHolder valuesHolder = DrawingCompiler.toPropertyValuesHolder(animation);
        ObjectAnimator ani = new ObjectAnimator();
        // With a one-second duration and linear timing, a keyframe at fraction 0.5 is reached at
        // 500 ms.
        ani.setDuration(TimeUnit.SECONDS.toMillis(1));
        ani.setInterpolator(new LinearInterpolator());
        ani.setValues(valuesHolder);
        return ani;
    }
}
