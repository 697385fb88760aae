/*
 * Draws drawing elements onto an Android Canvas as a visitor. Most elements save the canvas,
 * translate to their position, rotate, clip to their parent's outline if they have one, draw
 * around the origin and restore. Containers keep their transform while their children render, so
 * child positions are relative to the container. Top-level positions use the base scale, while
 * sizes and nested positions use the scale from setScale. setCanvas and both scale setters must be
 * called before renderAll.
 */
package com.taobao.taopai.scene.impl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;

import com.taobao.taopai.scene.drawing.CircleElement;
import com.taobao.taopai.scene.drawing.ContainerElement;
import com.taobao.taopai.scene.drawing.Drawing;
import com.taobao.taopai.scene.drawing.DrawingVisitor;
import com.taobao.taopai.scene.drawing.LineElement;
import com.taobao.taopai.scene.drawing.RectangleElement;
import com.taobao.taopai.scene.drawing.TextElement;

public class CanvasDrawingRenderer implements DrawingVisitor<Void>
{
    private Canvas canvas;

    /**
     * Applied to positions at depth 0; CanvasSceneRenderer passes the node's size, so positionX
     * 0.5 in a node 400 wide maps to 200.
     */
    private float baseScaleX,baseScaleY;
    private float scaleX = 1, scaleY = 1;
    private float fontScale = 1;

    /**
     * Number of containers currently being rendered, with 0 meaning top level.
     */
    private int depth;

    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();
    private final RectF ovalBounds = new RectF();
    private final Path path = new Path();

    private final PathDrawingRenderer pathRenderer = new PathDrawingRenderer();

    {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
    }

    private float toDeviceX(float x)
    {
        return x * ( depth == 0 ? baseScaleX : scaleX );
    }

    private float toDeviceY(float y)
    {
        return y * ( depth == 0 ? baseScaleY : scaleY );
    }

    /**
     * Sizes use scaleY on both axes; CanvasSceneRenderer passes equal x and y scales.
     */
    private float scaleSize(float n)
    {
        return n * scaleY;
    }

    private float scaleFont(float size)
    {
        return size * fontScale;
    }

    public void setCanvas(Canvas canvas)
    {
        this.canvas = canvas;
    }

    /**
     * Every call saves the canvas, so each caller must restore exactly once afterwards. The clip
     * is applied after translate and rotate, so the parent's outline is laid out in the element's
     * local space.
     */
    private void applyTransform(Drawing drawing)
    {
        canvas.save();
        float x = toDeviceX(drawing.positionX);
        float y = toDeviceY(drawing.positionY);
        canvas.translate(x,y);
        canvas.rotate(drawing.rotation);
        if ( drawing.parent != null ) {
            // The path object is reused, so the previous outline is cleared before the parent is
            // traced.
            path.reset();
            pathRenderer.render(path, drawing.parent);
            canvas.clipPath(path, Region.Op.INTERSECT);
        }
    }

    public void setBaseScale(float sx, float sy)
    {
        baseScaleX = sx;
        baseScaleY = sy;
    }

    public void setScale(float sx,float sy,float fontScale)
    {
        scaleX = sx;
        scaleY = sy;
        this.fontScale = fontScale;
        pathRenderer.setScale(scaleX, scaleY, fontScale);
    }

    @Override
    public Void visit(ContainerElement container)
    {
        applyTransform(container);
        // Incremented only after the container's own transform, so a top-level container still
        // positions itself with the base scale while its children use the nested scale.
        ++depth;
        for ( Drawing child : container.children ) {
            renderDrawing(child);
        }
        --depth;
        restore();
        return null;
    }

    public void renderAll(@NonNull Drawing[] drawings)
    {
        depth = 0;
        for ( Drawing drawing : drawings ) {
            renderDrawing(drawing);
        }
    }

    public void renderDrawing(@NonNull Drawing drawing)
    {
        drawing.accept(this);
    }

    @Override
    public Void visit(LineElement line)
    {
        // Lines skip applyTransform, so they get no rotation or clip; the stroke width comes from
        // endX, and the segment runs from the position to the start point.
        final float w = scaleSize(line.endX);

        final float x = toDeviceX(line.positionX);
        final float y = toDeviceY(line.positionY);
        final float ex = toDeviceX(line.startX);
        final float ey = toDeviceY(line.startY);
        applyPaint(strokePaint, line);
        strokePaint.setStrokeWidth(w);
        canvas.drawLine(x,y,ex,ey,strokePaint);
        return null;
    }

    private void restore()
    {
        canvas.restore();
    }

    private static void applyPaint(Paint paint, Drawing drawing)
    {
        // setColor also sets alpha from the color, so setAlpha must come after it; alpha 0.5
        // becomes round(127.5) = 128.
        paint.setColor(drawing.color);
        paint.setAlpha(Math.round( 255 * drawing.alpha ));
    }

    @Override
    public Void visit(RectangleElement rect)
    {
        applyTransform(rect);
        applyPaint(fillPaint, rect);
        // Centered on the origin: rectWidth 100 at scale 0.5 gives w = 50, drawn from -25 to 25.
        final float w = rect.rectWidth * scaleY;
        final float h = rect.rectHeight * scaleY;
        final float x = w / 2;
        final float y = h / 2;
        canvas.drawRect(-x,-y,x,y,fillPaint);
        restore();
        return null;
    }

    @Override
    public Void visit(TextElement text)
    {
        applyTransform(text);
        final float size = scaleFont(text.textSize);
        applyPaint(textPaint, text);
        textPaint.setTextSize(size);
        textPaint.setTextAlign(text.align);
        textPaint.getTextBounds(text.text, 0, text.text.length(), textBounds);
        // Centers the text vertically on the origin: bounds top -30 and bottom 10 give y = 10, so
        // the glyphs span -20 to 20.
        final float y = -( textBounds.top + textBounds.bottom ) / 2f;
        canvas.drawText(text.text,0,y,textPaint);
        restore();
        return null;
    }

    @Override
    public Void visit(CircleElement circle)
    {
        applyTransform(circle);
        applyPaint(fillPaint, circle);
        final float r = scaleY * circle.radius;
        // The float overload of drawOval needs API 21, so older versions go through the reused
        // RectF.
        if (21 <= Build.VERSION.SDK_INT) {
            canvas.drawOval(-r, -r, r, r, fillPaint);
        } else {
            ovalBounds.set(-r, -r, r, r);
            canvas.drawOval(ovalBounds, fillPaint);
        }
        restore();
        return null;
    }
}
