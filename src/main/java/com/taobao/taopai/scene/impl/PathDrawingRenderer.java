/*
 * Traces a drawing's outline into a caller's Path for clipping. Only rectangles add a shape,
 * centered on their scaled position; containers pass on to their children, and the other types add
 * nothing.
 */
package com.taobao.taopai.scene.impl;

import android.graphics.Path;

import com.taobao.taopai.scene.drawing.Drawing;
import com.taobao.taopai.scene.drawing.RectangleElement;
import com.taobao.taopai.scene.drawing.impl.AbstractVisitor;

public class PathDrawingRenderer extends AbstractVisitor<Void,Void>
{
    private float scaleX = 1, scaleY = 1;

    private Path path;

    private float mapX(float x)
    {
        return x * scaleX;
    }

    private float mapY(float y)
    {
        return y * scaleY;
    }

    private float scaleSize(float n)
    {
        return n * scaleY;
    }

    public void render(Path path, Drawing element)
    {
        // Shapes are appended to the path, so the caller resets it when needed.
        this.path = path;
        element.accept(this);
    }

    @Override
    public Void visit(RectangleElement element)
    {
        final float w = scaleSize(element.rectWidth);
        final float h = scaleSize(element.rectHeight);

        final float x = mapX(element.positionX);
        final float y = mapY(element.positionY);

        // Example: width and height 100 at position (200, 100) with scale 1 add the rectangle from
        // (150, 50) to (250, 150).
        path.addRect(x - w / 2, y - h / 2, x + w / 2, y + h / 2, Path.Direction.CW);

        return null;
    }

    public void setScale(float sx, float sy, float fontScale)
    {
        scaleX = sx;
        scaleY = sy;
    }
}
