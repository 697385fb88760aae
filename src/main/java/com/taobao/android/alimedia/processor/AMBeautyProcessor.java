/*
 * Chain node that runs a list of capture filters over the frame texture, feeding face key points
 * to each filter. Filters draw in insertion order, each taking the previous filter's output
 * texture. It passes the frame through untouched while disabled. release destroys the filters and
 * releaseOutput re-inits them.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

public class AMBeautyProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {

    /**
     * Starts false, so frames pass through unchanged until setEnabled or setBeautyEnabled is
     * called.
     */
    public boolean enabled = false;

    private final List<ICaptureFilter> filters = new ArrayList<ICaptureFilter>();

    public AMBeautyProcessor(Context ctx) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBeautyEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public void release() {
        for (ICaptureFilter filter : filters) {
            filter.destroy();
        }
    }

    /**
     * This public method does not override AMImageProcessor's private releaseOutput, so
     * markTimestamp reaches release() and not this method.
     */
    public void releaseOutput() {
        for (ICaptureFilter filter : filters) {
            filter.init();
        }
    }

    /**
     * Null filters are dropped, so the draw loop never meets a null.
     */
    public void addFilter(ICaptureFilter filter) {
        if (filter == null) {
            return;
        }
        filters.add(filter);
    }

    @Override
    protected AMProcessImageData process(AMProcessorChainContext context, List<AMProcessImageData> inputs) {
        // Only the first input is used, and the same object is returned with textureId changed in
        // place.
        AMProcessImageData ret = inputs.get(0);
        // Each of these guards, and the enabled check, returns the input as is: no filters,
        // non-positive size, or a negative texture id.
        if (filters.size() <= 0 || ret.width <= 0 || ret.height <= 0) {
            return ret;
        }
        int textureId = ret.textureId;
        if (textureId < 0) {
            return ret;
        }

        if (!enabled) {
            return ret;
        }

        // With filters A and B and input texture 5, A draws 5 and yields tA, then B draws tA and
        // yields tB. Every filter gets the frame's own matrix, coordinates and faces.
        for (ICaptureFilter filter : filters) {
            filter.setTextureMatrix(ret.textureMatrix);
            filter.updateKeyPoints(ret.faces);
            filter.onDraw(textureId, ret.textureCoords);
            textureId = filter.getTextureId();
        }

        if (filters.size() > 0) {
            // The last filter's texture becomes the frame's output texture (tB in the example
            // above).
            ret.textureId = filters.get(filters.size() - 1).getTextureId();
        }

        return ret;
    }

    /**
     * 重置尺寸
     */
    public void resize(int width, int height) {
        for (ICaptureFilter filter : filters) {
            filter.onSizeChange(width, height);
        }
    }
}
