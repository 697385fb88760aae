/*
 * Renders a scene graph to a Canvas by walking nodes from the root. Inactive nodes are skipped
 * along with their whole subtree, and group nodes shift the canvas by their offset while their
 * children render. Drawing nodes scale their DrawingDocument into their box and hand it to a
 * CanvasDrawingRenderer. setCanvas must be called first.
 */
package com.taobao.taopai.scene.impl;

import android.graphics.Canvas;

import com.taobao.taopai.scene.DrawingNode;
import com.taobao.taopai.scene.GroupNode;
import com.taobao.taopai.scene.Node;
import com.taobao.taopai.scene.Scene2D;
import com.taobao.taopai.scene.drawing.impl.DrawingDocument;

public class CanvasSceneRenderer
{
    private Canvas canvas;

    private final CanvasDrawingRenderer drawingRenderer = new CanvasDrawingRenderer();

    public void setCanvas(Canvas canvas)
    {
        this.canvas = canvas;
        drawingRenderer.setCanvas(canvas);
    }

    public void render(Scene2D scene)
    {
        renderNode(scene.root);
    }

    private void renderNode(Node node)
    {
        if ( ! node.active ) {
            return ;
        }
        // Node kinds other than group and drawing are ignored.
        switch ( node.kind ) {
        case GROUP:
            renderGroup((GroupNode)node);
            break;
        case DRAWING:
            renderDrawingNode((DrawingNode) node);
            break;
        default:
            break;
        }
    }

    private void renderGroup(GroupNode group)
    {
        canvas.save();
        canvas.translate(group.x, group.y);
        for ( Node child : group.getChildren() ) {
            renderNode(child);
        }
        canvas.restore();
    }

    private void renderDrawingNode(DrawingNode drawingNode)
    {
        canvas.save();
        canvas.translate(drawingNode.x, drawingNode.y);

        final float w = drawingNode.width;
        final float h = drawingNode.height;

        DrawingDocument document = drawingNode.drawing;
        final float dw = document.width;
        final float dh = document.height;

        // Keeps the aspect ratio: a 400x300 node with a 720x720 document gives min(0.556, 0.417) =
        // 0.417, anchored at the node's top-left corner.
        final float scale = Math.min( w / dw, h / dh );

        drawingRenderer.setScale(scale, scale, scale);
        // Top-level positions are scaled by the node's width and height, so they act as fractions
        // of the box.
        drawingRenderer.setBaseScale(drawingNode.width, drawingNode.height);
        drawingRenderer.renderAll(drawingNode.drawing.drawings);

        canvas.restore();
    }
}
