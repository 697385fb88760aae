/*
 * Builds Android ObjectAnimators from the keyframe animations attached to drawings, and each
 * animator targets its drawing. instantiate resets the shared state, then walks either a track
 * tree or a single drawing. instantiateTrack sets timeOffset and endTime for the drawings under
 * each track, and createAnimator turns those values into a start delay and a duration. Masks are
 * visited through the same path, so their animations are collected too.
 */
package com.taobao.tixel.dom.impl.graphics;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.Reference;
import com.taobao.tixel.dom.nle.Track;

import java.util.ArrayList;

public class AnimationInstantiator implements DrawingVisitor {
    /**
     * Filled during one instantiate call and copied out at its end; the next call clears it.
     */
    private final ArrayList<ValueAnimator> animators = new ArrayList<>();
    private float timeOffset;
    private float endTime;

    static private PropertyValuesHolder createHolder(Animation animation) {
        // times and values must be parallel arrays with at least one entry, or indexing
        // times.length - 1 fails. For example, times {0, 0.5} with values {0, 1} get a third
        // keyframe at 1.0 holding value 1.
        float[] times = animation.time;
        float[] values = animation.value;
        // append a keyframe at 1.0 holding the last value when the animation ends early
        boolean needSupply = times[times.length - 1] != 1.0f;
        Keyframe[] keyframes = new Keyframe[times.length + (needSupply ? 1 : 0)];
        for (int i = 0; i < times.length; ++i) {
            keyframes[i] = Keyframe.ofFloat(times[i], values[i]);
        }
        if (needSupply) {
            keyframes[times.length] = Keyframe.ofFloat(1.0f, values[times.length - 1]);
        }
        return PropertyValuesHolder.ofKeyframe(animation.key, keyframes);
    }

    public ValueAnimator[] instantiate(Node node) {
        animators.clear();
        // Because both reset to zero, a drawing passed directly gets no delay and a zero duration.
        timeOffset = 0.0f;
        endTime = 0.0f;
        if (node instanceof Track) {
            instantiateTrack((Track) node);
        } else if (node instanceof AbstractDrawing2D) {
            visitDrawing2D((AbstractDrawing2D) node);
        }
        return animators.toArray(new ValueAnimator[0]);
    }

    @Override
    public void visitDrawingGroup2D(DefaultDrawingGroup2D group) {
        // Runs the interface's default group handling first, then collects the group's own
        // animations and mask.
        DrawingVisitor.super.visitDrawingGroup2D(group);
        visitGenericDrawing2D(group);
    }

    @Override
    public void visitGenericDrawing2D(AbstractDrawing2D drawing) {
        Animation[] animations = drawing.getAnimation();
        if (null != animations) {
            for (Animation animation : animations) {
                ValueAnimator animator = createAnimator(animation);
                animator.setTarget(drawing);
                animators.add(animator);
            }
        }
        Reference<? extends AbstractDrawing2D> mask = drawing.getMask();
        if (null != mask) {
            AbstractDrawing2D maskDrawing2D = mask.get();
            if (null != maskDrawing2D) {
                visitDrawing2D(maskDrawing2D);
            }
        }
    }

    private void instantiateTrack(Track track) {
        float offset = timeOffset;
        float parentEnd = endTime;
        // A nested track starts relative to its parent's start. Its out point also sets the end
        // time that createAnimator uses for the animators made within it, except inside a nested
        // track, which sets its own.
        timeOffset = offset + track.getStartTime();
        endTime = offset + track.getOutPoint();
        for (Node node : track.getChildNodes()) {
            if (node instanceof AbstractDrawing2D) {
                visitDrawing2D((AbstractDrawing2D) node);
            } else if (node instanceof Track) {
                instantiateTrack((Track) node);
            }
        }
        // Restores the parent offset and end time so siblings are not moved by this track's times.
        timeOffset = offset;
        endTime = parentEnd;
    }

    public ValueAnimator createAnimator(Animation animation) {
        PropertyValuesHolder holder = createHolder(animation);
        ObjectAnimator animator = new ObjectAnimator();
        // Times are scaled by 1000 because setStartDelay and setDuration take milliseconds. For
        // example, a track starting at 2 with out point 6 inside a parent at offset 1 gives
        // timeOffset 3 and endTime 7, so a 3000 ms delay and a 4000 ms duration.
        float start = timeOffset * 1000;
        float end = endTime * 1000;
        animator.setStartDelay((long) start);
        animator.setDuration((long)(end - start));
        animator.setInterpolator(new LinearInterpolator());
        animator.setValues(holder);
        return animator;
    }
}
