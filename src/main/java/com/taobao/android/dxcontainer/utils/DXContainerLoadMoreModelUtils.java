/*
 * Reads and writes the load-more state and text as two keys in a model's data JSON. A null model
 * reads as state 0 with null text, and a write to a null model does nothing.
 */
package com.taobao.android.dxcontainer.utils;

import android.util.SparseArray;

import com.taobao.android.dxcontainer.DXContainerModel;

/**
 * The load-more row keeps its state (0 idle, 1 loading, 2 no more, 3 failed) and text in its
 * model's data.
 */
public class DXContainerLoadMoreModelUtils {
    private static final String STATE = "loadMoreState";
    private static final String TEXT = "loadMoreText";

    public static void updateModel(DXContainerModel model, SparseArray<String> texts, int state) {
        if (model == null) {
            return;
        }
        model.getData().put(STATE, state);
        // The text is looked up by state: state 1 stores texts.get(1). Null texts or a missing
        // entry stores null.
        model.getData().put(TEXT, texts == null ? null : texts.get(state));
    }

    public static int getLoadMoreState(DXContainerModel model) {
        return model == null ? 0 : model.getData().getIntValue(STATE);
    }

    public static String getLoadMoreText(DXContainerModel model) {
        return model == null ? null : model.getData().getString(TEXT);
    }
}
