package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Same chaining as the other processors; it is skipped per frame by the bypassProcess flag instead
 * of an enabled switch.
 */
public class AMOesProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {

    private final List<ICaptureFilter> filters = new ArrayList<ICaptureFilter>();

    public AMOesProcessor(Context ctx) {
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

    public void releaseOutput() {
        for (ICaptureFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    protected AMProcessImageData process(AMProcessorChainContext context, List<AMProcessImageData> inputs) {
        AMProcessImageData ret = inputs.get(0);

        if (filters.size() <= 0 || ret.width <= 0 || ret.height <= 0) {
            return ret;
        }
        int textureId = ret.textureId;
        if (textureId < 0) {
            return ret;
        }
        // A frame marked bypassProcess passes through this processor untouched.
        if (ret.bypassProcess) {
            return ret;
        }

        for (ICaptureFilter filter : filters) {
            filter.setTextureMatrix(ret.textureMatrix);
            filter.onDraw(textureId, ret.textureCoords);
            textureId = filter.getTextureId();
        }

        if (filters.size() > 0) {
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
