/*
 * Maps the panel's child views to speed levels by their position and keeps their selected state in
 * step with the RecorderModel's speed index, which is the only place the speed is stored.
 */
package com.taobao.taopai.business.media;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.record.RecorderModel;

/**
 * The recording speed panel: its entries, in order, are the speed levels -2 (slowest) to 2
 * (fastest); choosing one sets the recorder's speed and closes the panel.
 */
public class ShiftSpeedManager {

    private static final int SLOWEST_LEVEL = -2;

    private final ViewGroup root;
    private final RecorderModel model;

    public ShiftSpeedManager(View root, RecorderModel model) {
        // The root must be a ViewGroup, or this cast fails.
        this.root = (ViewGroup) root;
        this.model = model;
        for (int i = 0; i < this.root.getChildCount(); i++) {
            // Child i stands for level -2 + i, so five children cover -2 to 2; each listener
            // captures its own level.
            final int level = SLOWEST_LEVEL + i;
            this.root.getChildAt(i).setOnClickListener(v -> {
                setSpeedLevel(level);
                hide();
            });
        }
        updateSelection();
    }

    public void show() {
        // Refreshes first, since the model's speed may have changed while the panel was hidden.
        updateSelection();
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void setSpeedLevel(int level) {
        model.setSpeedIndex(level);
        updateSelection();
    }

    private void updateSelection() {
        // Turns the level back into a child index, e.g. speed index 0 selects child 2; an index
        // outside the children's range leaves none selected.
        int selected = model.getSpeedIndex() - SLOWEST_LEVEL;
        for (int i = 0; i < root.getChildCount(); i++) {
            root.getChildAt(i).setSelected(i == selected);
        }
    }
}
