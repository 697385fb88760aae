/*
 * Feeds the effect picker list. Position 0 is always the undo row, and every later position p
 * shows effects[p - 1]. The two constructors pick where actions go: the editor constructor gives
 * every holder the EffectTrackEditor with no callback, and the callback constructor gives every
 * holder the callback with a null editor.
 */
package com.taobao.taopai.business.edit.effect;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.taopai.business.edit.EffectTrackEditor;

public class EffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_EFFECT = 1;
    private static final int VIEW_TYPE_UNDO = 0;
    private EffectTrackEditor editor;
    private final EffectRes[] effectList;
    private final EffectViewHolder.EffectEditCallback mEffectEditCallback;

    public EffectListAdapter(EffectTrackEditor model, EffectRes[] effects) {
        setHasStableIds(true);
        this.editor = model;
        this.effectList = effects;
        this.mEffectEditCallback = null;
    }

    public EffectListAdapter(EffectRes[] effects, EffectViewHolder.EffectEditCallback effectEditCallback) {
        setHasStableIds(true);
        this.editor = null;
        this.effectList = effects;
        this.mEffectEditCallback = effectEditCallback;
    }

    @Override
    public int getItemCount() {
        // One extra row for undo, so three effects give four items.
        return this.effectList.length + 1;
    }

    @Override
    public long getItemId(int position) {
        // The undo row takes stable id 0. The effects use their own ids, so stable ids hold only
        // if those are distinct from each other and from 0.
        if (position == 0) {
            return 0;
        }
        return this.effectList[position - 1].id;
    }

    @Override
    public int getItemViewType(int position) {
        // The literals match VIEW_TYPE_UNDO (0) and VIEW_TYPE_EFFECT (1).
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only effect rows are bound. Position 2, for example, binds effectList[1]. The undo row
        // needs no data.
        if (holder.getItemViewType() == 1) {
            EffectRes effectRes = this.effectList[position - 1];
            ((EffectViewHolder) holder).onBind(effectRes);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean isUndo = viewType == 0;
        return EffectViewHolder.newInstance(parent, this.editor, isUndo, this.mEffectEditCallback);
    }
}
