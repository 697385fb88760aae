/*
 * Chain node that runs a list of capture filters over the frame texture in insertion order,
 * without face key points. It is switched by enabled. Each filter takes the previous filter's
 * output texture, and the frame's textureId is replaced with the last filter's texture.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

public class AMFilterProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {

    /**
     * Starts false, so frames pass through unchanged until setEnabled(true).
     */
    public boolean enabled = false;

    private final List<ICaptureFilter> filters = new ArrayList<ICaptureFilter>();

    public AMFilterProcessor(Context context) {
    }

    public void addFilter(ICaptureFilter filter) {
        if (filter == null) {
            return;
        }
        this.filters.add(filter);
    }

    @Override
    public void release() {
        for (ICaptureFilter filter : filters) {
            filter.destroy();
        }
    }

    /**
     * This does not override the base class's private releaseOutput, so markTimestamp calls
     * release() instead.
     */
    public void releaseOutput() {
        for (ICaptureFilter filter : filters) {
            filter.init();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected AMProcessImageData process(AMProcessorChainContext context, List<AMProcessImageData> inputs) {
        // Only the first input is read, and that same object is modified and returned.
        AMProcessImageData ret = inputs.get(0);

        // Empty filter list, non-positive size, a negative texture id, or disabled each return the
        // input unchanged.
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

        // Each filter draws the previous filter's output texture; the first draws the input
        // texture.
        for (ICaptureFilter filter : filters) {
            filter.setTextureMatrix(ret.textureMatrix);
            filter.onDraw(textureId, ret.textureCoords);
            textureId = filter.getTextureId();
        }

        if (filters.size() > 0) {
            // The last filter's texture becomes the frame's output texture.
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
