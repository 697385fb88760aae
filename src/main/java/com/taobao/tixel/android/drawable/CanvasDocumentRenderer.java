/*
 * Renders a document tree onto an Android Canvas by visiting its drawings and drawing circles,
 * rectangles, lines and text with three reusable paints. Playback enters through renderNode:
 * tracks are filtered by playhead and recursed with local time, while a DefaultDrawingTrack first
 * stores its rotation, pivot and view box in fields and then draws each child drawing under that
 * rotation and scale. Each shape visit that calls applyTransform saves the canvas, translates,
 * rotates and optionally clips to a mask, and must end with exactly one restore. The canvas and
 * viewport must be set before rendering.
 */
package com.taobao.tixel.android.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;

import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.impl.DocumentSupport;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.graphics.DrawingVisitor;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultDrawingTrack;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

public class CanvasDocumentRenderer implements DrawingVisitor
{
    private final Paint strokePaint;
    private final Paint fillPaint;
    private final Paint textPaint;
    /**
     * Reused by visitText2D so measuring text does not allocate a metrics object per draw.
     */
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    // bit 4 enables text rendering
    private int flags = -1;

    /**
     * Multiplier for lengths whose unit type is neither 4 nor 5 in resolveLength.
     */
    private float baseUnit = 1;

    // base scale of length units. Length values are multiplied by this and used.
    private float lengthScale = 1;

    /**
     * base scale of font size. Font sizes are multiplied by this and used.
     */
    private float fontScale = 1;

    /**
     * Set by setCanvas before each render; every draw and save/restore goes to this canvas.
     */
    private Canvas canvas;

    private float rotation = 0;

    /**
     * Pivot given as a fraction of the view size; 0.5 puts it at the view centre.
     */
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;

    /**
     * View box size used to scale it onto the view and to resolve view-box-relative units;
     * replaced by applyTrackState.
     */
    private float viewBoxWidth;
    private float viewBoxHeight;

    /**
     * View size in pixels, from setViewport.
     */
    private float viewWidth;
    private float viewHeight;

    /**
     * Scratch holder overwritten by each resolveLength call, so its value is read straight after
     * the fetch.
     */
    private final UnitFloat unitValue = new UnitFloat();

    private TypefaceResolver typefaceResolver;

    public CanvasDocumentRenderer()
    {
        new Rect();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
    }

    public void setTypefaceResolver(TypefaceResolver typefaceResolver)
    {
        this.typefaceResolver = typefaceResolver;
    }

    public void setCanvas(Canvas canvas)
    {
        this.canvas = canvas;
    }

    private float scaleFontSize(float fontSize)
    {
        return fontScale * fontSize;
    }

    public void setViewport(float viewWidth, float viewHeight)
    {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * A resolved colour of 0 counts as "no stroke": the method returns false and leaves the paint
     * unchanged. Otherwise the shape alpha replaces the colour's alpha, e.g. alpha 0.5 gives
     * Math.round(127.5) = 128.
     */
    private boolean applyStroke(Paint paint, AbstractShape shape)
    {
        int color = DocumentSupport.resolveColor(shape.getStrokePaint(), 0);
        if (0 == color) {
            return false;
        }
        paint.setColor(color);

        paint.setStrokeWidth(scaleLength(shape.getStrokeWidth()));

        paint.setAlpha(Math.round(255 * shape.getAlpha()));
        return true;
    }

    /**
     * Entry point: tracks are drawn in view box space, while a bare drawing is shifted so its own
     * position lands at the canvas origin.
     */
    public void renderNode(Node node, float playhead)
    {
        if (node instanceof Track) {
            renderTrack((Track)node, playhead);
        } else if (node instanceof AbstractDrawing2D){
            renderTranslated((AbstractDrawing2D)node);
        }
    }

    /**
     * A track is drawn only when inPoint <= playhead < outPoint; with in 2 and out 5, playhead 5
     * draws nothing. Nested tracks receive time relative to this track's start, e.g. playhead 3
     * with start 1 gives children 2.
     */
    public void renderTrack(Track track, float playhead)
    {
        final float inPoint = track.getInPoint();
        final float outPoint = track.getOutPoint();

        if (playhead < inPoint || outPoint <= playhead) {
            return;
        }

        float localTime = playhead - track.getStartTime();

        if (track instanceof DefaultDrawingTrack) {
            // Must run before the children are drawn, because renderInViewBox and resolveLength
            // read the fields it sets.
            applyTrackState((DefaultDrawingTrack)track);
            for (Node child : track.getChildNodes()) {
                if (child instanceof AbstractDrawing2D) {
                    renderInViewBox((AbstractDrawing2D)child);
                }
            }
        } else {
            // Only children that are AbstractTrack are recursed into; other child nodes of a
            // non-drawing track are ignored.
            for (Node child : track.getChildNodes()) {
                if (child instanceof AbstractTrack) {
                    renderTrack((Track) child, localTime);
                }
            }
        }
    }

    private void applyTrackState(DefaultDrawingTrack playable)
    {
        rotation = playable.getRotation();
        pivotX = playable.getPivotX();
        pivotY = playable.getPivotY();

        final float viewBoxX = playable.getViewBoxX();
        final float viewBoxY = playable.getViewBoxY();

        final float w = playable.getViewBoxWidth();
        final float h = playable.getViewBoxHeight();

        // A non-positive width or height falls back to the view size, which makes the view box
        // scale 1.
        if (w > 0 && h > 0) {
            viewBoxWidth = w;
            viewBoxHeight = h;
        } else {
            viewBoxWidth = viewWidth;
            viewBoxHeight = viewHeight;
        }
    }

    private void renderInViewBox(AbstractDrawing2D drawing)
    {
        canvas.save();

        // Rotation is applied before the scale, so the pivot is in view pixels: a pivot of 0.5 on
        // a 200x100 view turns around (100, 50).
        canvas.rotate(rotation, pivotX * viewWidth, pivotY * viewHeight);

        // Maps view box units to pixels; a 100x50 view box on a 200x100 view gives sx = sy = 2.
        float sx = viewWidth / viewBoxWidth;
        float sy = viewHeight / viewBoxHeight;

        canvas.scale(sx, sy);

        renderDrawing(drawing);

        canvas.restore();
    }

    private void renderDrawing(AbstractDrawing2D drawing)
    {
        visitDrawing2D(drawing);
    }

    private void renderTranslated(AbstractDrawing2D drawing)
    {
        float x = resolveLength(drawing, 6);
        float y = resolveLength(drawing, 7);

        canvas.save();
        // Negated, so a drawing at (10, 20) is moved to draw at the origin.
        canvas.translate(-x, -y);

        renderDrawing(drawing);

        canvas.restore();
    }

    /**
     * Lengths of unit type 4 are multiplied by the view box width; e.g. value 0.25 with a 400 wide
     * view box gives 100.
     */
    private float resolveLength(Element element, int index)
    {
        element.getProperty(index, unitValue);

        // unit types 4 and 5 are relative to the view box width and height
        float scale;
        switch (unitValue.type) {
            case 4:
                scale = viewBoxWidth;
                break;
            case 5:
                scale = viewBoxHeight;
                break;
            default:
                scale = baseUnit;
                break;
        }

        return unitValue.value * scale;
    }

    /**
     * Opens a canvas save that the caller must close with restore after drawing. Properties 6 and
     * 7 become the origin of the shape's local space, and the mask clip is intersected in that
     * translated, rotated space.
     */
    private void applyTransform(AbstractDrawing2D shape)
    {
        canvas.save();
        final float centerX = resolveLength(shape, 6);
        final float centerY = resolveLength(shape, 7);
        canvas.translate(centerX, centerY);

        canvas.rotate(shape.getRotation());

        final Supplier mask = shape.getMask();

        if (null != mask) {
            final AbstractDrawing2D drawing = (AbstractDrawing2D) mask.get();
            // The shared path is cleared before the mask visitor appends to it, so no shape from
            // an earlier mask carries over.
            clipPath.reset();
            maskVisitor.visitDrawing2D(drawing);

            canvas.clipPath(clipPath, Region.Op.INTERSECT);
        }
    }

    /**
     * Fills clipPath from the mask drawing; rectangles are the only shape it overrides.
     */
    private final DrawingVisitor maskVisitor = new DrawingVisitor()
    {
        @Override
        public void visitRectangle2D(DefaultRectangle2D rectangle2D)
        {
            final float w = CanvasDocumentRenderer.this.scaleLength(rectangle2D.getWidth());
            final float h = CanvasDocumentRenderer.this.scaleLength(rectangle2D.getHeight());

            final float x = CanvasDocumentRenderer.this.resolveLength(rectangle2D, 6);
            final float y = CanvasDocumentRenderer.this.resolveLength(rectangle2D, 7);

            final float anchorPointX = rectangle2D.getAnchorPointX();
            final float anchorPointY = rectangle2D.getAnchorPointY();

            // Anchors the rectangle on its position: x 50, width 20, anchor 0.5 gives left 40 and
            // right 60.
            final float left = x - anchorPointX * w;
            final float top = y - anchorPointY * h;
            clipPath.addRect(left, top, left + w, top + h, Path.Direction.CW);
        }
    };

    private final Path clipPath = new Path();

    private float scaleLength(float length)
    {
        return lengthScale * length;
    }

    /**
     * Same colour-0 rule and alpha override as applyStroke, but only the colour and alpha are set.
     */
    private static boolean applyFill(android.graphics.Paint paint, AbstractShape shape)
    {
        final int color = DocumentSupport.resolveColor(shape.getFillPaint(), 0);
        if (0 == color) {
            return false;
        }
        paint.setColor(color);
        paint.setAlpha(Math.round(255 * shape.getAlpha()));
        return true;
    }

    private void restore()
    {
        canvas.restore();
    }

    @Override
    public void visitCircle2D(DefaultCircle2D circle2D)
    {
        applyTransform(circle2D);
        // A circle with no fill is skipped, and the save from applyTransform is closed first.
        if (!applyFill(fillPaint, circle2D)) {
            restore();
            return;
        }
        final float radius = scaleLength(circle2D.getRadius());
        // The float overload of drawOval needs API 21; older devices go through the reused
        // tempRect instead.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            // Centred on the origin, which applyTransform has moved to the circle's position.
            canvas.drawOval(-radius, -radius, radius, radius, fillPaint);
        } else {
            tempRect.set(-radius, -radius, radius, radius);
            canvas.drawOval(tempRect, fillPaint);
        }
        restore();
    }

    @Override
    public void visitPathShape2D(DefaultPathShape2D pathShape2D)
    {

    }

    @Override
    public void visitDrawingGroup2D(DefaultDrawingGroup2D drawingGroup2D)
    {
        // The group's transform and mask stay on the canvas while every child is drawn, so
        // children are placed relative to the group.
        applyTransform(drawingGroup2D);

        for (Node abstractDrawing2D : drawingGroup2D.getChildNodes()) {
            // The cast requires every child of a group to be an AbstractDrawing2D.
            visitDrawing2D((AbstractDrawing2D)abstractDrawing2D);
        }

        restore();
    }

    @Override
    public void visitLine2D(DefaultLine2D line2D)
    {
        // Lines skip applyTransform, so there is no save to close and both endpoints stay in the
        // parent's coordinates.
        if (!applyStroke(strokePaint, line2D)) {
            return;
        }

        float startX = resolveLength(line2D, 6);
        float startY = resolveLength(line2D, 7);

        float endX = resolveLength(line2D, 17);
        float endY = resolveLength(line2D, 18);

        canvas.drawLine(startX, startY, endX, endY, strokePaint);
    }

    @Override
    public void visitRectangle2D(DefaultRectangle2D rectangle2D)
    {
        applyTransform(rectangle2D);

        // Both are evaluated up front so fill is drawn before stroke and either may be absent on
        // its own.
        boolean hasFill = applyFill(fillPaint, rectangle2D);
        boolean hasStroke = applyStroke(strokePaint, rectangle2D);

        final float width = scaleLength(rectangle2D.getWidth());
        final float height = scaleLength(rectangle2D.getHeight());
        final float anchorPointX = rectangle2D.getAnchorPointX();
        final float anchorPointY = rectangle2D.getAnchorPointY();

        // Anchor fractions place the rectangle about the origin: width 100 with anchor 0.5 spans
        // -50 to 50.
        final float left = -anchorPointX * width;
        final float top = -anchorPointY * height;

        final float right = left + width;
        final float bottom = top + height;

        final float cornerRadius = rectangle2D.getCornerRadius();

        // The float overload of drawRoundRect needs API 21, so older devices draw square corners;
        // cornerRadius is used without lengthScale.
        if (0 == cornerRadius || Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            if (hasFill) {
                canvas.drawRect(left, top, right, bottom, fillPaint);
            }
            if (hasStroke) {
                canvas.drawRect(left, top, right, bottom, strokePaint);
            }
        } else {
            if (hasFill) {
                canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, fillPaint);
            }

            if (hasStroke) {
                canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, strokePaint);
            }
        }

        restore();
    }

    @Override
    public void visitText2D(DefaultText2D text2D)
    {
        if ((flags & 4) == 0) {
            return;
        }

        String text = text2D.getTextContent();

        if (null == text) {
            return;
        }

        // This comes after the early returns above, so text skipped there never opens a save that
        // would need a restore.
        applyTransform(text2D);

        float fontSize = scaleFontSize(text2D.getFontSize());

        // Without a resolver this is null, and setTypeface(null) clears the paint's typeface.
        Typeface font = resolveTypeface(text2D.getFontFamily());
        textPaint.setTypeface(font);

        if (!applyFill(textPaint, text2D)) {
            restore();
            return;
        }

        textPaint.setTextSize(fontSize);

        textPaint.getFontMetricsInt(fontMetrics);
        final int textHeight = fontMetrics.bottom - fontMetrics.top;

        float width = text2D.getWidth();
        float height = text2D.getHeight();

        // A width given by the element also turns on clipping to the text box; a measured width
        // does not.
        boolean clip = (width > 0);

        if (width <= 0) {
            width = textPaint.measureText(text);
        }
        if (height <= 0) {
            height = fontMetrics.bottom - fontMetrics.top;
        }

        if (clip) {
            final float clipLeft = -text2D.getAnchorPointX() * width;
            final float clipTop = -text2D.getAnchorPointY() * height;
            // The clip stays in force only until the restore at the end of this method.
            canvas.clipRect(clipLeft, clipTop, clipLeft + width, clipTop + height);
        }

        Paint.Align textAlignment = text2D.getTextAlign();
        if (null == textAlignment) {
            textAlignment = Paint.Align.LEFT;
        }
        textPaint.setTextAlign(textAlignment);

        // drawText's x is the alignment point, so begin is where that point sits in a box starting
        // at 0: 0, the middle or the right edge.
        float begin;
        switch (textAlignment) {
            case LEFT:
            default:
                begin = 0;
                break;
            case CENTER:
                begin = width * 0.5f;
                break;
            case RIGHT:
                begin = width;
                break;
        }

        final float anchorX = text2D.getAnchorPointX();
        final float anchorY = text2D.getAnchorPointY();

        final float centerWidth = width * anchorX;
        // Shifts the box by its anchor; width 100, CENTER and anchor 0.5 give x = 50 - 50 = 0,
        // centring the text on the origin.
        float x = begin - centerWidth;

        final float centerHeight = height * anchorY;
        float y = 0 - centerHeight;

        // Centres the font's line box in the box height and converts to a baseline; height 40,
        // text height 30, top -24 and anchor 0 give y = 5 + 24 = 29.
        y = y + (height - textHeight) * 0.5f - fontMetrics.top;

        canvas.drawText(text, x, y, textPaint);

        restore();
    }

    @Override
    public void visitDrawing2D(@NonNull AbstractDrawing2D drawing2D)
    {
        DrawingVisitor.super.visitDrawing2D(drawing2D);
    }

    @Override
    public void visitGenericDrawing2D(AbstractDrawing2D drawing2D)
    {
        DrawingVisitor.super.visitGenericDrawing2D(drawing2D);
    }

    private final RectF tempRect = new RectF();

    /**
     * Returns null when no resolver has been set.
     */
    private Typeface resolveTypeface(String[] fontFamily)
    {
        if (null != typefaceResolver) {
            return typefaceResolver.resolve(fontFamily);
        } else {
            return null;
        }
    }
}
