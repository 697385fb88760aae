/*
 * A visitor that subclasses override case by case: every leaf visit returns null and does nothing,
 * and the container visit walks the children. ER is the result type of drawing visits and AR the
 * result type of animation visits.
 */
package com.taobao.taopai.scene.drawing.impl;

import com.taobao.taopai.scene.drawing.Animation;
import com.taobao.taopai.scene.drawing.AnimationVisitor;
import com.taobao.taopai.scene.drawing.CircleElement;
import com.taobao.taopai.scene.drawing.ContainerElement;
import com.taobao.taopai.scene.drawing.Drawing;
import com.taobao.taopai.scene.drawing.DrawingVisitor;
import com.taobao.taopai.scene.drawing.LineElement;
import com.taobao.taopai.scene.drawing.RectangleElement;
import com.taobao.taopai.scene.drawing.TextElement;

public class AbstractVisitor<ER,AR> implements DrawingVisitor<ER>,AnimationVisitor<AR>
{
    @Override
    public ER visit(LineElement drawing)
    {
        return null;
    }

    @Override
    public ER visit(RectangleElement drawing)
    {
        return null;
    }

    @Override
    public ER visit(TextElement drawing)
    {
        return null;
    }

    @Override
    public AR visit(Animation animation)
    {
        return null;
    }

    @Override
    public ER visit(CircleElement clip)
    {
        return null;
    }

    @Override
    public ER visit(ContainerElement container)
    {
        // Dispatching through child.accept(this) lets a subclass's overrides run on every nested
        // child, and the results of the child visits are discarded.
        for ( Drawing child : container.children ) {
            child.accept(this);
        }
        return null;
    }
}
