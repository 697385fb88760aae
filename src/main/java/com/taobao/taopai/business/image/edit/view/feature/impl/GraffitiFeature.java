/*
 * Freehand drawing over a FeatureGPUImageView while the view's mode is GRAFFITI. Touch events
 * build a live path. On finger up, the path and a copy of the current paint become a Segment,
 * which is added to both the full list and the pending list. afterDispatchDraw paints every stored
 * segment and then the live path over the view's content. Undo and discard act only on the pending
 * list, and each change is reported to the listener with that live list itself, not a copy.
 */
package com.taobao.taopai.business.image.edit.view.feature.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.feature.AbsFeature;
import com.taobao.taopai.business.image.edit.view.feature.CanvasCallback;
import com.taobao.taopai.business.image.edit.view.feature.TouchEventCallback;

import java.util.ArrayList;
import java.util.List;

public class GraffitiFeature extends AbsFeature<FeatureGPUImageView> implements
    TouchEventCallback, CanvasCallback {

    private Paint paint;
    /**
     * The stroke under the finger right now; it is reset on ACTION_DOWN and after each ACTION_UP.
     */
    private Path path = new Path();

    // 所有涂鸦线段
    private List<Segment> segments = new ArrayList<>();

    // 临时增加的涂鸦线段，点击撤销按钮会移除最新增加的，点击完成会清除
    private List<Segment> pendingSegments = new ArrayList<>();

    private OnSegmentChangeListener segmentListener;

    public void setOnSegmentChangeListener(OnSegmentChangeListener segmentListener) {
        this.segmentListener = segmentListener;
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // Plain pixels, not scaled by density.
        paint.setStrokeWidth(12);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        canvas.save();
        // Each segment keeps its own paint, so earlier strokes keep their colour after setColor.
        for (Segment segment : segments) {
            canvas.drawPath(segment.getPath(), segment.getPaint());
        }
        // The live path is drawn last so it appears over the committed strokes.
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public void beforeOnTouchEvent(MotionEvent event) {

    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {

        if (getView().getMode() != FeatureGPUImageView.Mode.GRAFFITI) {
            return;
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // getAction is compared unmasked, so secondary-pointer events match no case and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                getView().postInvalidate();
                break;

            // A cancelled stroke is neither saved nor cleared; it stays drawn until the next
            // ACTION_DOWN resets it.
            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_UP:
                // Copies are needed because path is reset just below and paint changes with
                // setColor.
                Path dst = new Path();
                dst.addPath(path);
                Paint p = new Paint(paint);
                Segment s = new Segment(p, dst);
                segments.add(s);
                pendingSegments.add(s);
                notifySegmentChange(pendingSegments);
                path.reset();
                getView().postInvalidate();
                break;
        }
    }

    private void notifySegmentChange(List<Segment> segments) {
        if (segmentListener != null) {
            segmentListener.onSegmentChange(segments);
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * 撤销上一次涂鸦
     */
    public void undo() {
        if (pendingSegments.isEmpty()) {
            return;
        }
        // Only pending strokes can be undone, newest first; removing it from segments matches by
        // identity, since Segment does not override equals.
        Segment s = pendingSegments.remove(pendingSegments.size() - 1);
        segments.remove(s);
        getView().postInvalidate();
        notifySegmentChange(pendingSegments);
    }


    /**
     * 清除所有涂鸦
     */
    public void clearSegments() {
        // Removes every drawn stroke but leaves the pending list as it is and does not notify the
        // listener.
        segments.clear();
        getView().postInvalidate();
    }

    /**
     * 放弃临时涂鸦
     */
    public void discardPendingSegments() {
        if (pendingSegments.isEmpty()) {
            return;
        }
        // Removes exactly the pending strokes from the drawing and keeps strokes committed
        // earlier.
        segments.removeAll(pendingSegments);
        pendingSegments.clear();
        getView().postInvalidate();
        notifySegmentChange(pendingSegments);
    }

    /**
     * Commits the pending strokes: they stay drawn, but undo and discard no longer reach them.
     */
    public void clearPendingSegments() {
        pendingSegments.clear();
        notifySegmentChange(pendingSegments);
    }

    /**
     * Returns the live list, so callers see later changes and can alter what is drawn.
     */
    public List<Segment> getSegments() {
        return segments;
    }

    public interface OnSegmentChangeListener {

        void onSegmentChange(List<Segment> segments);

    }


    public class Segment {
        public Segment(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
        }

        public Paint paint;
        public Path path;

        public Paint getPaint() {
            return paint;
        }

        public Path getPath() {
            return path;
        }
    }
}
