/*
 * Runs its member filters as a chain, feeding each one's output texture to the next, and forwards
 * init, destroy, the texture matrix and face points to every member. The group's own size is only
 * recorded; subclasses must size their members before drawing.
 */
package com.taobao.android.alimedia.filter;

import com.taobao.android.alimedia.face.IAMFace;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters drawn one after the other, each on the output of the one before; the group's output is
 * the last one's. Subclasses size their filters themselves.
 */
public class CaptureGroupFilter implements ICaptureFilter {
    protected final List<ICaptureFilter> filters = new ArrayList<>();
    protected int defaultTextureId = -1;
    protected int width;
    protected int height;

    public void addFilter(ICaptureFilter filter) {
        // Null filters are ignored, so the list never holds null.
        if (filter != null) {
            filters.add(filter);
        }
    }

    @Override
    public void init() {
        for (ICaptureFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void destroy() {
        for (ICaptureFilter filter : filters) {
            filter.destroy();
        }
    }

    @Override
    public void onSizeChange(int width, int height) {
        // Only stored here; AMColorTableGroupFilter sizes its own pass in its override.
        this.width = width;
        this.height = height;
    }

    @Override
    public void setTextureMatrix(float[] matrix) {
        for (ICaptureFilter filter : filters) {
            filter.setTextureMatrix(matrix);
        }
    }

    @Override
    public void updateKeyPoints(ArrayList<? extends IAMFace> faces) {
        for (ICaptureFilter filter : filters) {
            filter.updateKeyPoints(faces);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer texCoords) {
        // Kept so that an empty group returns its input as its output.
        defaultTextureId = textureId;
        for (ICaptureFilter filter : filters) {
            // Every member gets the same texCoords. With members A, B and C, A reads the input
            // texture, B reads A's output and C reads B's, and C's output becomes the group's.
            filter.onDraw(textureId, texCoords);
            textureId = filter.getTextureId();
        }
    }

    @Override
    public int getTextureId() {
        return filters.isEmpty() ? defaultTextureId : filters.get(filters.size() - 1).getTextureId();
    }
}
