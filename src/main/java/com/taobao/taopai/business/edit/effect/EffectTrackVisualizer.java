/*
 * Draws effect tracks as colored bands over the timeline RecyclerView, as an item decoration.
 * setEffectList fills an id-to-color table. setEffectTrack and setEffectTrackOverlay each turn a
 * TrackGroup into a horizontal gradient and redraw the list. onDrawOver maps both gradients onto
 * the strip's pixel span with one shared matrix, so they line up in time. Colors are looked up
 * when a gradient is built, not when it is drawn, so setEffectList has to run before the tracks
 * are set for their colors to appear.
 */
package com.taobao.taopai.business.edit.effect;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import com.taobao.taopai.business.drawable.GradientUtil;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class EffectTrackVisualizer extends RecyclerView.ItemDecoration {
    private LinearGradient effectTrack;
    private LinearGradient effectTrackOverlay;
    private final TimelineAdapter timelineAdapter;
    /**
     * Maps each effect id to its color with the alpha already applied. Ids that are not in the
     * table read as 0, which is fully transparent.
     */
    private final SparseIntArray colorTable = new SparseIntArray();
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();

    public EffectTrackVisualizer(TimelineAdapter timelineAdapter) {
        this.timelineAdapter = timelineAdapter;
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Nullable
    private LinearGradient createGradient(@Nullable TrackGroup trackGroup, float duration) {
        if (trackGroup == null) {
            return null;
        }
        float lastOutPoint = 0.0f;
        ArrayList arrayList = new ArrayList();
        // a null entry marks a gap before the following track
        Iterator<Node> iterator = trackGroup.getChildNodes().iterator();
        while (iterator.hasNext()) {
            // Every child of the group must be an EffectTrack, or this cast throws. Tracks are
            // read in child order.
            Track effectTrack = (EffectTrack) iterator.next();
            // A gap entry is added only when a track starts strictly after the previous one ended.
            // Back-to-back tracks, where in equals the last out, get none.
            if (effectTrack.getInPoint() > lastOutPoint) {
                arrayList.add(null);
            }
            arrayList.add(effectTrack);
            lastOutPoint = effectTrack.getOutPoint();
        }
        // Example with duration 10, A on [2,4] and B on [4,7]. The list becomes [null, A, B], the
        // positions are [0.2, 0.4, 0.7] and the colors are [0, colorA, colorB].
        int[] colors = new int[arrayList.size()];
        float[] positions = new float[arrayList.size()];
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            EffectTrack track = (EffectTrack) arrayList.get(i);
            if (track == null) {
                // A null entry is only ever added right before a track, so i + 1 is always in
                // range here. The gap stop sits at that track's in point and is transparent.
                positions[i] = ((EffectTrack) arrayList.get(i + 1)).getInPoint() / duration;
                colors[i] = 0;
            } else {
                // A track's stop sits at its out point as a fraction of the duration.
                positions[i] = track.getOutPoint() / duration;
                colors[i] = this.colorTable.get(track.getEffect(), 0);
            }
        }
        // The gradient is built in a unit-wide space. onDrawOver's matrix scales it to pixels.
        return GradientUtil.createGradient(colors, positions, 0, 0.0f, 0.0f, 1.0f, 0.0f, Shader.TileMode.REPEAT);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int bottom = recyclerView.getBottom();
        int height = recyclerView.getHeight();
        // Without an adapter there is no strip geometry, so nothing is drawn.
        if (this.timelineAdapter == null) {
            return;
        }
        int left = this.timelineAdapter.getLeft();
        int width = this.timelineAdapter.getWidth();
        int width2 = recyclerView.getWidth() / 2;
        // Unit x maps to left + x * width. For example, with width 2000 and left -340, position
        // 0.5 lands at pixel 660.
        this.matrix.setScale(width, height);
        this.matrix.postTranslate(left, 0.0f);
        // the overlay covers the part up to the center; the track is drawn from there on
        int i = width2;
        if (this.effectTrackOverlay != null) {
            this.effectTrackOverlay.setLocalMatrix(this.matrix);
            this.paint.setShader(this.effectTrackOverlay);
            canvas.drawRect(left, 0.0f, width2, bottom, this.paint);
        } else {
            // With no overlay, the track band starts at the strip's left edge instead of the
            // center.
            i = left;
        }
        if (this.effectTrack != null) {
            this.effectTrack.setLocalMatrix(this.matrix);
            this.paint.setShader(this.effectTrack);
            canvas.drawRect(i, 0.0f, left + width, bottom, this.paint);
        }
    }

    /**
     * The alpha is applied to every effect color; entries from a previous list are cleared
     * first.
     */
    public void setEffectList(EffectRes[] effectList, int alpha) {
        this.colorTable.clear();
        for (EffectRes effectRes : effectList) {
            this.colorTable.put(effectRes.id, ColorUtils.setAlphaComponent(effectRes.color, alpha));
        }
    }

    public void setEffectTrack(@Nullable TrackGroup trackGroup, float duration) {
        // A null group clears the band. Invalidating the attached list makes the change show on
        // the next draw, and when the adapter is detached only the field changes.
        this.effectTrack = createGradient(trackGroup, duration);
        RecyclerView target = this.timelineAdapter.getTarget();
        if (target != null) {
            target.invalidate();
        }
    }

    public void setEffectTrackOverlay(@Nullable TrackGroup trackGroup, float duration) {
        // Same as setEffectTrack but for the overlay band, which is drawn only up to the list's
        // center.
        this.effectTrackOverlay = createGradient(trackGroup, duration);
        RecyclerView target = this.timelineAdapter.getTarget();
        if (target != null) {
            target.invalidate();
        }
    }
}
