/*
 * Java-only element holding face-shaping parameters, copied from a track by attribute index into
 * six shapeData fields.
 */
package com.taobao.taopai.stage;

import android.support.annotation.Nullable;

import com.taobao.android.alimedia.item.AMShapeData;
import com.taobao.tixel.dom.v1.FaceShaperTrack;

public class FaceShaperElement extends JElement {
    final AMShapeData shapeData = new AMShapeData();
    public boolean enabled = true;

    /**
     * A null track only clears enabled; the previous shapeData values stay as they were.
     */
    public void applyTrack(@Nullable FaceShaperTrack track) {
        if (null == track) {
            this.enabled = false;
            return;
        }

        this.enabled = true;

        this.shapeData.bigEye = track.getAttribute(8);
        this.shapeData.littleFace = track.getAttribute(3);
        this.shapeData.shavedFace = track.getAttribute(1);
        this.shapeData.thinFace = track.getAttribute(2);
        this.shapeData.chin = track.getAttribute(4);
        this.shapeData.mouth = track.getAttribute(18);
    }
}
