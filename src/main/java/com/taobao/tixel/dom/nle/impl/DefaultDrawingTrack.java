/*
 * Drawing track that keeps its drawings as child nodes of AbstractVisualTrack, along with a
 * four-number view box. fastjson reads the "tracks" array through setTracks, which appends each
 * drawing in turn. It writes them back through getTracks, which builds a fresh list from the child
 * iterator on each call. The view box travels as one four-element array under "viewBox", while
 * setFloatProperty sets its parts one at a time through indexes 11 to 14. Circular reference
 * detection is turned off, so an object that appears more than once is written out in full each
 * time.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.nle.AbstractVisualTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@JSONType(
   typeName = DefaultDrawingTrack.TYPE_NAME,
   serialzeFeatures = {SerializerFeature.WriteClassName, SerializerFeature.DisableCircularReferenceDetect}
)
public class DefaultDrawingTrack extends AbstractVisualTrack implements DrawingTrack {

    static final String TYPE_NAME = "drawing";

    private float viewBoxX;

    private float viewBoxY;

    private float viewBoxWidth;

    private float viewBoxHeight;

    @JSONField(name = "tracks")
    public List<AbstractDrawing2D> getTracks() {
        // A new list is built on each call, so changing it does not alter the track's children.
        // Each child is cast to AbstractDrawing2D, so a child of another type throws
        // ClassCastException.
        final ArrayList<AbstractDrawing2D> tracks = new ArrayList<>();
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            tracks.add((AbstractDrawing2D)iterator.next());
        }
        return tracks;
    }

    @JSONField(name = "viewBox")
    public float[] getViewBox() {
        // Packs the view box in the order x, y, width, height, the same order setViewBox reads.
        return new float[]{this.viewBoxX, this.viewBoxY, this.viewBoxWidth, this.viewBoxHeight};
    }

    @Override
    @JSONField(deserialize = false)
    public float getViewBoxHeight() {
        return this.viewBoxHeight;
    }

    @Override
    @JSONField(deserialize = false)
    public float getViewBoxWidth() {
        return this.viewBoxWidth;
    }

    @Override
    public float getViewBoxX() {
        return this.viewBoxX;
    }

    @Override
    @JSONField(deserialize = false)
    public float getViewBoxY() {
        return this.viewBoxY;
    }

    @Override
    public boolean setFloatProperty(int index, float property) {
        switch (index) {
            case 11: {
                this.viewBoxX = property;
                return true;
            }
            case 12: {
                this.viewBoxY = property;
                return true;
            }
            case 13: {
                this.viewBoxWidth = property;
                return true;
            }
            case 14: {
                this.viewBoxHeight = property;
                return true;
            }
        }
        return super.setFloatProperty(index, property);
    }

    @JSONField(name = "tracks")
    public void setTracks(final AbstractDrawing2D[] tracks) {
        if (null != tracks) {
            for (AbstractDrawing2D drawing : tracks) {
                appendChild(drawing);
            }
        }
    }

    @JSONField(name = "viewBox")
    public void setViewBox(final float[] viewBox) {
        // Only an array of exactly four values is used; null or any other length leaves the view
        // box unchanged, so {0, 0, 100} is ignored.
        if (null != viewBox && viewBox.length == 4) {
            this.viewBoxX = viewBox[0];
            this.viewBoxY = viewBox[1];
            this.viewBoxWidth = viewBox[2];
            this.viewBoxHeight = viewBox[3];
        }
    }
}
