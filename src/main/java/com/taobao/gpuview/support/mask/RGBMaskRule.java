/*
 * Holds a list of RGB boxes, each a min and max per channel, that MaskRender compares with the
 * mask's sampled colors.
 */
package com.taobao.gpuview.support.mask;

import java.util.ArrayList;
import java.util.List;

/**
 * RGB遮罩规则
 */
public class RGBMaskRule extends AMaskRule {

    /**
     * Ranges stay in insertion order with duplicates kept; MaskRender reads only the first.
     */
    private List<ColorRange> colorRanges = new ArrayList<>();

    public void addColorRange(float redMin, float redMax,
                              float greenMin, float greenMax,
                              float blueMin, float blueMax){

        addColorRange(new ColorRange(redMin, redMax, greenMin, greenMax, blueMin, blueMax));
    }

    public void addColorRange(ColorRange colorRange){
        this.colorRanges.add(colorRange);
    }

    /**
     * Returns the field's own list, so changes made through it affect later renders.
     */
    public List<ColorRange> getColorRanges() {
        return colorRanges;
    }

    public static class ColorRange{

        /**
         * float array只包含2个元素，索引0表示min，索引1表示max
         */
        public float[] redRange = new float[2];
        public float[] greenRange = new float[2];
        public float[] blueRange = new float[2];

        /**
         * Values are compared with texture channels normalized to 0..1, so that is the useful
         * range; a min above its max matches nothing.
         */
        public ColorRange(float redMin, float redMax, float greenMin, float greenMax, float blueMin, float blueMax) {
            redRange[0] = redMin;
            redRange[1] = redMax;
            greenRange[0] = greenMin;
            greenRange[1] = greenMax;
            blueRange[0] = blueMin;
            blueRange[1] = blueMax;
        }
    }
}
